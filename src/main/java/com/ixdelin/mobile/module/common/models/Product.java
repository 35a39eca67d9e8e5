/*
 * Models a product as read from the server, exposed through getters. Only panicStatus and
 * serverTime can be set. Three helpers work over the member-level list: hasLevels, contain and
 * getLevelsText. The levels list has no getter, so these helpers are the only way to read it.
 * Nested Category and GroupMem carry a category name and a group member's icon.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A product. Prices are in cents. promotionType: 0 panic sale, 1/2 group buy, 3 marketing labels;
 * panicStatus 2: panic sale over; stockControl 1: stock is limited; subscript 1-5: corner label.
 */
public class Product {
    private String id;
    private String title;
    private String description;
    private String coverIcon;
    private String widePic;
    private List<String> icons;
    private String unit;
    private List<String> tag;
    private List<Category> categories;
    private int subscript;
    private boolean valid;
    private long price;
    private long originalPrice;
    /**
     * Maps a string key to a long price. This class reads no particular key from it.
     */
    private Map<String, Long> memberPriceMap;
    private long distributionBenefits;
    private int stock;
    private int stockControl;
    private int minBuyNumber;
    private int addNumber;
    private boolean limitBuy;
    private int limitBuyNumber;
    private int saleCount;
    private int baseSaleCount;
    private int commentNum;
    private double goodScale;
    private String customAttrKey;
    private String attrText;
    /**
     * The spec dimensions, each a CustomAttr with its list of values.
     */
    private List<CustomAttr> customAttr;
    /**
     * One ProductAttrs per spec combination. ProductAttrs equality compares only the attrs texts,
     * so indexOf on this list finds a combination by its values, e.g. [Red, S].
     */
    private ArrayList<ProductAttrs> customAttrs;
    private String freightId;
    private String serialNumber;
    private boolean needPost;
    private boolean hideBalancePay;
    private boolean supportPrepayCard;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private boolean levelSwitch;
    /**
     * Read only by hasLevels, contain and getLevelsText below.
     */
    private List<Level> levels;
    private int promotionType;
    private int marketingType;
    private boolean panicSwitch;
    private int panicStatus;
    private long panicPrice;
    private int panicCount;
    private long panicBegin;
    private long panicEnd;
    private int singleUserLimitCount;
    private long groupPrice;
    private long groupBegin;
    private long groupEnd;
    private long serverTime;
    private List<GroupMem> groupMems;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getWidePic() {
        return widePic;
    }

    public List<String> getIcons() {
        return icons;
    }

    public String getUnit() {
        return unit;
    }

    public List<String> getTag() {
        return tag;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public int getSubscript() {
        return subscript;
    }

    public boolean isValid() {
        return valid;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public Map<String, Long> getMemberPriceMap() {
        return memberPriceMap;
    }

    public long getDistributionBenefits() {
        return distributionBenefits;
    }

    public int getStock() {
        return stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public int getBaseSaleCount() {
        return baseSaleCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public double getGoodScale() {
        return goodScale;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getAttrText() {
        return attrText;
    }

    public List<CustomAttr> getCustomAttr() {
        return customAttr;
    }

    public ArrayList<ProductAttrs> getCustomAttrs() {
        return customAttrs;
    }

    public String getFreightId() {
        return freightId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public boolean isSupportPrepayCard() {
        return supportPrepayCard;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public boolean isLevelSwitch() {
        return levelSwitch;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public int getMarketingType() {
        return marketingType;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    /**
     * Besides setServerTime, the only way to change a Product after it is read.
     */
    public void setPanicStatus(int panicStatus) {
        this.panicStatus = panicStatus;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public long getPanicBegin() {
        return panicBegin;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public int getSingleUserLimitCount() {
        return singleUserLimitCount;
    }

    public long getGroupPrice() {
        return groupPrice;
    }

    public long getGroupBegin() {
        return groupBegin;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List<GroupMem> getGroupMems() {
        return groupMems;
    }

    /**
     * True when the product is sold only to some member levels.
     */
    public boolean hasLevels() {
        // A null list and an empty list both count as no level restriction.
        return levels != null && !levels.isEmpty();
    }

    /**
     * True when the given member level is one the product is sold to.
     */
    public boolean contain(Level level) {
        // With levels null or empty, the loop never runs and the result is false, the same answer
        // as for a level missing from the list. So contain alone cannot tell an unrestricted
        // product from a restricted one.
        if (levels != null) {
            for (Level l : levels) {
                // Matches by id only and never compares names. level must be non-null whenever
                // levels is non-empty, because its id is read here.
                if (l.getId() == level.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The names of the levels the product is sold to, e.g. "Gold, Diamond".
     */
    public String getLevelsText() {
        StringBuilder text = new StringBuilder();
        if (levels != null) {
            for (Level l : levels) {
                // The separator goes before every name but the first. For Gold then Diamond, the
                // first pass appends "Gold" to the empty builder and the second appends ",
                // Diamond".
                if (text.length() > 0) {
                    text.append(", ");
                }
                // A level with a null name adds the text "null", because that is what
                // StringBuilder.append does with a null String.
                text.append(l.getName());
            }
        }
        // Returns an empty string when levels is null or empty.
        return text.toString();
    }

    public static class Category {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * A member who has joined the product's group buy.
     */
    public static class GroupMem {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
