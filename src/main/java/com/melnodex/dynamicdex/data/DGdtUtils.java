package com.melnodex.dynamicdex.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.melnodex.dynamicdex.DuoMobApp;
import com.melnodex.mobads.gdt.GdtAdSize;
import com.melnodex.mobads.gdt.IGdtBannerView;
import com.melnodex.mobads.gdt.IGdtNativeAd;
import com.melnodex.mobads.gdt.IGdtNativeAdListener;
import com.melnodex.mobads.gdt.banner2.IGdtUnifiedBannerADListener;
import com.melnodex.mobads.gdt.banner2.IGdtUnifiedBannerView;
import com.melnodex.mobads.gdt.nativ.IGdtNativeADUnifiedListener;
import com.melnodex.mobads.gdt.nativ.IGdtNativeExpressAD;
import com.melnodex.mobads.gdt.nativ.IGdtNativeExpressADListener;
import com.melnodex.mobads.gdt.nativ.IGdtNativeUnifiedAD;
import com.melnodex.mobads.gdt.rewardvideo.IGdtRewardVideoAD;
import com.melnodex.mobads.gdt.rewardvideo.IGdtRewardVideoADListener;
import com.melnodex.mobads.gdt.splash.IGdtSplashAd;
import com.melnodex.mobads.gdt.IGdtSplashAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Map;

public class DGdtUtils implements IAdUtils {

    private Class<?> mGdtNativeClazz = null;
    private Class<?> mSplashAdClazz = null;
    private Class<?> mBannerClazz = null;
    private Class<?> mNativeExpressClazz = null;
    private Class<?> mUnifiedBannerClazz = null;
    private Class<?> mNativeUnifiedADClazz = null;
    private Class<?> mRewardVideoADClazz = null;

    private boolean mCopySuc = false;

    public DGdtUtils() {

    }

    @Override
    public boolean isEmpty() {
        return mGdtNativeClazz == null && mSplashAdClazz == null && mBannerClazz == null;
    }

    @Override
    public void load(final String minFile, final ClassLoader classLoader) {
        if (classLoader == null)
            return;
        try {
            mGdtNativeClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.gdt.GdtNativeAdWrapper");
        } catch (Exception ignore) {
        }

        try {
            mSplashAdClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.gdt.splash.GdtAdSplashWrapper");
        } catch (Exception ignore) {
        }

        try {
            mBannerClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.gdt.GdtBannerViewWrapper");
        } catch (Exception ignore) {
        }

        try {
            mNativeExpressClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.gdt.nativ.GdtNativeExpressADWrapper");
        } catch (Exception ignore) {
        }

        try {
            mUnifiedBannerClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.gdt.banner2.GdtUnifiedBannerViewWrapper");
        } catch (Exception ignore) {
        }

        try {
            mRewardVideoADClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.gdt.rewardvideo.GdtRewardVideoADWrapper");
        } catch (Exception e) {
            Log.e("s", e.getMessage());
        }

        try {
            mNativeUnifiedADClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.gdt.nativ.GdtNativeUnifiedADWrapper");
        } catch (Exception e) {
            Log.e("s", e.getMessage());
        }
        try {
            mCopySuc = copyJar(minFile, classLoader);
        } catch (Exception ignore) {
        }
    }

    private boolean copyJar(final String minFile, final ClassLoader classLoader) {
        if (mGdtNativeClazz == null)
            return false;
        try {
            // 依次复制gdt插件jar、签名文件和update_lc，任一失败则不再继续。
            boolean copySuc = true;
            copySuc = copySuc && innerCp("/assets/gdt_plugin/gdtadv2.jar", DuoMobApp.Ins.getApp().getDir("e_qq_com_plugin", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "gdt_plugin.jar");
            copySuc = copySuc && innerCp("/assets/gdt_plugin.jar.sig", DuoMobApp.Ins.getApp().getDir("e_qq_com_plugin", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "gdt_plugin.jar.sig");
            copySuc = copySuc && innerCp("/assets/update_lc", DuoMobApp.Ins.getApp().getDir("e_qq_com_plugin", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "update_lc");
            return copySuc;

        } catch (Exception ignore) {
        }
        return false;
    }

    private boolean innerCp(final String srcAssertsName, final String dstFileName) {
        try {
            if (mGdtNativeClazz == null)
                return false;
            final File dstFile = new File(dstFileName);
            final InputStream inputStream = mGdtNativeClazz.getResourceAsStream(srcAssertsName);
            if (inputStream == null)
                return false;

            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(dstFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                outputStream.close();
                outputStream = null;
                return true;
            } finally {
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ignore) {
                    }
                    dstFile.delete();
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public IGdtNativeAd getNativeAd(final Context context, final String appId, final String codeId, final IGdtNativeAdListener listener) {
        if (!mCopySuc || mGdtNativeClazz == null)
            return null;

        try {
            Constructor<?> constructor = mGdtNativeClazz.getConstructor(Context.class, String.class, String.class, IGdtNativeAdListener.class);
            if (constructor != null)
                return (IGdtNativeAd) constructor.newInstance(context, appId, codeId, listener);
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGdtSplashAd getSplashAd(final Activity activity, final String appId, final String codeId, final IGdtSplashAdListener listener) {
        if (!mCopySuc || mSplashAdClazz == null)
            return null;

        try {
            Constructor<?> constructor = mSplashAdClazz.getConstructor(Activity.class, String.class, String.class, IGdtSplashAdListener.class);
            if (constructor != null)
                return (IGdtSplashAd) constructor.newInstance(activity, appId, codeId, listener);
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGdtSplashAd getSplashAd(final Activity activity, final String appId, final String codeId, final IGdtSplashAdListener listener, final int timeOut) {
        if (!mCopySuc || mSplashAdClazz == null)
            return null;

        try {
            Constructor<?> constructor = mSplashAdClazz.getConstructor(Activity.class, String.class, String.class, IGdtSplashAdListener.class, Integer.class);
            if (constructor != null)
                return (IGdtSplashAd) constructor.newInstance(activity, appId, codeId, listener, Integer.valueOf(timeOut));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGdtSplashAd getSplashAd(final Activity activity, final View view, final String appId, final String codeId, final IGdtSplashAdListener listener, final int timeOut) {
        if (!mCopySuc || mSplashAdClazz == null)
            return null;

        try {
            Constructor<?> constructor = mSplashAdClazz.getConstructor(Activity.class, View.class, String.class, String.class, IGdtSplashAdListener.class, Integer.class);
            if (constructor != null)
                return (IGdtSplashAd) constructor.newInstance(activity, view, appId, codeId, listener, Integer.valueOf(timeOut));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGdtSplashAd getSplashAd(final Activity activity, final View view, final String appId, final String codeId, final IGdtSplashAdListener listener, final int timeOut, final Map extraData) {
        if (!mCopySuc || mSplashAdClazz == null)
            return null;

        try {
            Constructor<?> constructor = mSplashAdClazz.getConstructor(Activity.class, View.class, String.class, String.class, IGdtSplashAdListener.class, Integer.class, Map.class);
            if (constructor != null)
                return (IGdtSplashAd) constructor.newInstance(activity, view, appId, codeId, listener, Integer.valueOf(timeOut), extraData);
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGdtBannerView getBannerView(final Activity activity, final String appId, final String codeId) {
        if (!mCopySuc || mBannerClazz == null)
            return null;

        try {
            Constructor<?> constructor = mBannerClazz.getConstructor(Activity.class, String.class, String.class);
            if (constructor != null)
                return (IGdtBannerView) constructor.newInstance(activity, appId, codeId);
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGdtNativeExpressAD getNativeExpressAD(final Context context, final GdtAdSize gdtAdSize, final String appId, final String codeId, final IGdtNativeExpressADListener listener) {
        if (!mCopySuc || mNativeExpressClazz == null)
            return null;
        try {
            Constructor<?> constructor = mNativeExpressClazz.getConstructor(Context.class, GdtAdSize.class, String.class, String.class, IGdtNativeExpressADListener.class);
            if (constructor != null)
                return (IGdtNativeExpressAD) constructor.newInstance(context, gdtAdSize, appId, codeId, listener);
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGdtUnifiedBannerView getUnifiedBannerView(final Activity activity, final String appId, final String codeId, final IGdtUnifiedBannerADListener listener) {
        if (!mCopySuc || mUnifiedBannerClazz == null) {
            return null;
        }

        try {
            Constructor<?> constructor = mUnifiedBannerClazz.getConstructor(Activity.class, String.class, String.class, IGdtUnifiedBannerADListener.class);
            if (constructor != null)
                return (IGdtUnifiedBannerView) constructor.newInstance(activity, appId, codeId, listener);
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGdtNativeUnifiedAD getNativeUnifiedAD(final Context context, final String appId, final String codeId, final IGdtNativeADUnifiedListener listener) {
        if (!mCopySuc || mNativeUnifiedADClazz == null) {
            return null;
        }

        try {
            Constructor<?> constructor = mNativeUnifiedADClazz.getConstructor(Context.class, String.class, String.class, IGdtNativeADUnifiedListener.class);
            if (constructor != null) {
                return (IGdtNativeUnifiedAD) constructor.newInstance(context, appId, codeId, listener);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public IGdtRewardVideoAD getRewardVideoAD(final Context context, final String appId, final String codeId, final IGdtRewardVideoADListener listener) {
        if (!mCopySuc || mRewardVideoADClazz == null) {
            return null;
        }

        try {
            Constructor<?> constructor = mRewardVideoADClazz.getConstructor(Context.class, String.class, String.class, IGdtRewardVideoADListener.class);
            if (constructor != null) {
                return (IGdtRewardVideoAD) constructor.newInstance(context, appId, codeId, listener);
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
