/*
 * Binds a list of Cms articles to RecyclerView rows that show a thumbnail and a title.
 * onCreateViewHolder inflates each row and, in style 2, widens its side padding. onBindViewHolder
 * loads the article's first image, sets the title and installs a click listener. The listener
 * fires an implicit "ixdelin.action.goto" intent whose URI is the app_id string followed by a path
 * chosen from the article type, with the article id as the "id" extra.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.utils.PriceFormat;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

/**
 * Article rows (image and title) of a home article area. A tap opens the article's cms detail
 * link: type 3 the video detail, type 2 the picture detail, any other the plain detail.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleHolder> {

    private Context context;
    private List<Cms> articles;
    /**
     * Read only when a row is created, so changing it affects only rows built afterwards, not
     * recycled ones.
     */
    private boolean style2;

    static class ArticleHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ArticleHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.article_image);
            title = itemView.findViewById(R.id.article_title);
        }
    }

    /**
     * @param style2 layout style 2: rows are inset like cards, since that style draws no dividers
     */
    public ArticleListAdapter(Context context, List<Cms> articles, boolean style2) {
        this.context = context;
        this.articles = articles;
        this.style2 = style2;
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mcms_item_article_list, parent, false);
        if (style2) {
            int inset = PriceFormat.dpToPx(context, 16);
            // Only the left and right padding become 16dp; top and bottom keep the values from the
            // layout.
            view.setPadding(inset, view.getPaddingTop(), inset, view.getPaddingBottom());
        }
        return new ArticleHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        final Cms article = articles.get(position);
        // A null or empty image list gives a null image, which is passed to ImageUrlBuilder as is;
        // the placeholder fills rows whose image does not load.
        String image = article.getImages() == null || article.getImages().isEmpty() ? null : article.getImages().get(0);
        ImageLoader.with(context).load(ImageUrlBuilder.buildThumbnail(context, image, 80, 60)).placeholder(R.mipmap.def_item).crossFade(true).into(holder.image);
        holder.title.setText(article.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only 3 and 2 have their own screens: type 3 gives "://module.cms.video.detail",
                // type 2 the pic detail, and 0, 1 or any other value "://module.cms.detail".
                String path = article.getType() == 3 ? "://module.cms.video.detail" : article.getType() == 2 ? "://module.cms.pic.detail" : "://module.cms.detail";
                // The app_id string serves as the URI scheme, and the path supplies the rest of
                // the URI.
                Intent intent = new Intent("ixdelin.action.goto", Uri.parse(context.getString(R.string.app_id) + path));
                intent.putExtra("id", article.getId());
                // The cms screens belong to another module; without it the link opens nothing.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // The failure is only printed, so a tap with no matching screen shows nothing
                    // to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before the articles are
        // set.
        return articles == null ? 0 : articles.size();
    }
}
