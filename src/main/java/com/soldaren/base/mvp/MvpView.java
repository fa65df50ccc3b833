/*
 * Empty marker interface that bounds the view type of presenters.
 */
package com.soldaren.base.mvp;

public interface MvpView {
}
