package com.melnodex.dynamicdex.data;

import android.content.Context;
import android.view.ViewGroup;

import com.melnodex.dynamicdex.DuoMobApp;
import com.melnodex.dynamicdex.utils.AppSPUtils;
import com.melnodex.mobads.IAdView;
import com.melnodex.mobads.baidu.IAdViewListener;
import com.melnodex.mobads.baidu.IBaiduNative;
import com.melnodex.mobads.baidu.IBaiduNativeNetworkListener;
import com.melnodex.mobads.baidu.IInterstitialAd;
import com.melnodex.mobads.baidu.IMobadsPermissionSettings;
import com.melnodex.mobads.baidu.ISplashAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

public class DBaiduUtils implements IAdUtils{

    private static final String KEY_SP_FILE_NAME = "key_sp_file_name";
    private Class<?> mBaiduNativeClazz = null;
    private Class<?> mSplashAdClazz = null;
    private Class<?> mAdViewClazz = null;
    private Class<?> mInterstitialAdClazz = null;
    private Class<?> mPermissionSettingsClazz = null;
    private boolean mCopySuc = false;

    @Override
    public boolean isEmpty(){

        return mBaiduNativeClazz == null && mSplashAdClazz == null && mAdViewClazz == null && mInterstitialAdClazz == null;
    }

    @Override
    public void load(final String minFile, final ClassLoader classLoader){
        if (classLoader == null)
            return;
        try{
            mBaiduNativeClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.baidu.BaiduNativeWrapper");
        }catch (Exception ignore){
        }

        try{
            mSplashAdClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.baidu.SplashAdWrapper");
        }catch (Exception ignore){
        }

        try{
            mAdViewClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.baidu.AdViewWrapper");
        }catch (Exception ignore){
        }

        try{
            mInterstitialAdClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.baidu.InterstitialAdWrapper");
        }catch (Exception ignore){
        }

        try{
            mCopySuc = copyJar(minFile, classLoader);
        }catch (Exception ignore){
        }

        try{
            mPermissionSettingsClazz = classLoader.loadClass("com.melnodex.mobads.wrapper.baidu.MobadsPermissionSettingsWrapper");
        }catch (Exception ingore){}
    }

    private boolean copyJar(final String minFile, final ClassLoader classLoader){
        if (mBaiduNativeClazz == null)
            return false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        DuoMobApp app =DuoMobApp.Ins;
        try{
            File file = new File(app.getApp().getDir("baidu_ad_sdk", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "__xadsdk__remote__final__builtin__.jar");

            // check cache;
            boolean  hasLost = minFile != null && minFile.equals(AppSPUtils.loadPrefString(KEY_SP_FILE_NAME, ""));
            if (hasLost && file.exists() && file.length() > 0)
                return true;
            inputStream = mBaiduNativeClazz.getResourceAsStream("/assets/bdxadsdk.jar");
            if(inputStream == null)
                return false;

            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) > 0){
                outputStream.write(buffer, 0, len);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();

            AppSPUtils.savePrefString(KEY_SP_FILE_NAME, minFile);
            return true;
        }catch (Exception ignored){
        }finally {
            if((null != inputStream)){
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }

            if(null != outputStream){
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    public IBaiduNative getNativeAdIns(final Context context, final String appId, final String codeId, final IBaiduNativeNetworkListener listener){
        if (!isReady(mBaiduNativeClazz))
            return null;
        try{
            Constructor<?> constructor = mBaiduNativeClazz.getConstructor(Context.class, String.class, String.class, IBaiduNativeNetworkListener.class);
            if (constructor != null)
                return (IBaiduNative) constructor.newInstance(context, appId, codeId, listener);
        }catch (Exception ignored){
        }
        return null;
    }

    public Object getSplashAd(final Context context, final ViewGroup container, final ISplashAdListener listener, final String appId, final String codeId, final boolean bidding){
        if (!isReady(mSplashAdClazz))
            return null;
        try{
            Constructor<?> constructor = mSplashAdClazz.getConstructor(Context.class, ViewGroup.class, ISplashAdListener.class, String.class, String.class,boolean.class);
            if (constructor != null)
                return constructor.newInstance(context, container, listener, appId, codeId, bidding);
        }catch (Exception ignored){
        }
        return null;
    }

    public IAdView getAdViewIns(final Context context, final String appId, final String codeId, final IAdViewListener listener){
        if (!isReady(mAdViewClazz))
            return null;

        try{
            Constructor<?> constructor = mAdViewClazz.getConstructor(Context.class, IAdViewListener.class, String.class, String.class);
            if (constructor != null)
                return (IAdView) constructor.newInstance(context, listener, appId, codeId);
        }catch (Exception ignored){
        }
        return null;
    }

    public IInterstitialAd getInterstitialAdIns(final Context context, final String appId, final String codeId){
        if (!isReady(mInterstitialAdClazz))
            return null;

        try{
            Constructor<?> constructor = mInterstitialAdClazz.getConstructor(Context.class, String.class, String.class);
            if (constructor != null)
                return (IInterstitialAd) constructor.newInstance(context,appId, codeId);
        }catch (Exception ingore){
        }
        return null;
    }

    public IMobadsPermissionSettings getSettingIns(){
        if (!isReady(mPermissionSettingsClazz))
            return null;
        try{
            Constructor<?> constructor = mPermissionSettingsClazz.getConstructor();
            if (constructor != null)
                return (IMobadsPermissionSettings) constructor.newInstance();
        }catch (Exception ignore){
        }

        return null;
    }

    private boolean isReady(Class<?> target){
        return mCopySuc && target != null;
    }
}
