/*
 * Declares an empty model type with no fields or methods.
 */
package com.ixdelin.mobile.module.common.models;

public class FavorAddResponse {
}
