/*
 * Single-method callback that receives one Category.
 */
package com.fenletia.radiosdechile.listeners;

import com.fenletia.radiosdechile.models.Category;

public interface LCategory {
    void onCategory(Category category);
}
