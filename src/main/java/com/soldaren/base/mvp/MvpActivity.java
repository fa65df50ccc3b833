/*
 * Base activity that builds its presenter during field initialization and ties it to the activity
 * lifecycle. onCreate sets the layout, lets the subclass build its views, and then attaches the
 * view to the presenter. onDestroy detaches the view again. Saved and restored state bundles are
 * passed to the presenter after the framework has handled them.
 */
package com.soldaren.base.mvp;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class MvpActivity<P extends Presenter<U>, U extends MvpView> extends AppCompatActivity {
    /**
     * This runs inside the base constructor, before any subclass field initializers, so
     * createPresenter must not rely on subclass fields.
     */
    private P presenter = createPresenter();

    protected P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initView runs before attachView, so the presenter has no view while the views are being
        // built.
        initView();
        presenter.attachView(getMvpView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's reference, so later getView calls return null.
        presenter.detachView(getMvpView());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    //以下抽象方法需要子类实现上述过程
    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    @NonNull
    protected abstract U getMvpView();

    @NonNull
    protected abstract P createPresenter();

}
