/*
 * Callback for a Category list request: start, success with the list, or an error that carries no
 * detail.
 */
package com.fenletia.radiosdechile.listeners;

import com.fenletia.radiosdechile.models.Category;

import java.util.List;

public interface LCategories {
    void onStart();
    void onSuccess(List<Category> list);
    void onError();
}
