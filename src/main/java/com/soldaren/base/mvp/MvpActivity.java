package com.soldaren.base.mvp;

import android.os.Bundle;
import android.support.annotation.a0;
import android.support.annotation.f0;
import android.support.annotation.g0;
import android.support.v7.app.AppCompatActivity;

public abstract class MvpActivity<P extends Presenter<U>, U extends MvpView> extends AppCompatActivity {
    private P presenter = createPresenter();

    protected P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(@g0 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        presenter.attachView(getMvpView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    @a0
    protected abstract int getLayoutId();

    protected abstract void initView();

    @f0
    protected abstract U getMvpView();

    @f0
    protected abstract P createPresenter();

}
