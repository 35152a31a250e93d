/*
 * Downloads an app update APK in a foreground service, shows its progress in a custom notification
 * and then hands the file to the system package installer. onStartCommand reads the version bean,
 * deletes any old APK in the cache folder, builds the notification with createNotification and
 * goes foreground before starting the OkHttp file download. The download callbacks reuse the
 * notification and notificationManager fields set up there. On success the service posts a
 * tappable install notification under a second id, opens the installer and stops. On error it only
 * stops.
 */
package com.example.admin.leiyun.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.example.admin.leiyun.HomePage.bean.AppVersionBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.BitmapHelp;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**  任务:后台更新
  */

public class UpdateService extends Service{
    /**
     * Shown in the ticker text, the notification title and the notification channel name.
     */
    private String app_name="阳光福利";
    private NotificationManager notificationManager;
    private Notification notification;
    //上次刷新通知时的下载进度(百分比)
    private int proV=0;
    /**
     * Replaced on every start command from the "appVersionBean" extra; its data URL is the
     * download source.
     */
    private AppVersionBean appVersionBean;
    private PendingIntent pendingIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //接收传来的appVersionBean
        appVersionBean= (AppVersionBean) intent.getSerializableExtra("appVersionBean");

     // Download folder shared by the stale-file delete, the FileCallBack target and the success
     // check, so all three point at the same APK.
     final   String path= BitmapHelp.getCacheRoot(this) ;
      final   File apkFile=new File(path+File.separator+"yangguangfuli.apk");
        // Clears an APK left from an earlier run, so a partial or old file is never installed.
        if (apkFile.exists())  { apkFile.delete();  }

        //初始化通知
        createNotification();
        //前台服务，通知栏常驻
         startForeground(R.layout.notification_item,notification);

        //下载apk文件
        OkHttpUtils
                .get()
                .url(appVersionBean.getData().getUrl())
                .build()
                .execute(new FileCallBack(path,"yangguangfuli.apk") {
                    //下载中的动态--可以显示数据
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        //下载时的显示
                        if(progress > 0){
                            // Turns the progress fraction into a whole percent by truncation, e.g.
                            // 0.237 becomes 23.
                            int progress_v=(int)(progress*100.0f);
                            // Redraws only when the percent has risen by at least one since the
                            // previous callback. With proV 22 and a new value of 23, 23 minus 22
                            // is 1, so the view is rebuilt and posted again.
                            if(progress_v-proV>=1){
                                RemoteViews remoteViews=new RemoteViews(getPackageName(),R.layout.notification_item);
                                remoteViews.setTextViewText(R.id.notificationPercent,"已完成"+progress_v+"%");
                                remoteViews.setProgressBar(R.id.notificationProgress,100,progress_v,false);
                                // A new RemoteViews replaces the content view, and notify under
                                // the foreground id updates the same notification.
                                notification.contentView=remoteViews;
                                notificationManager.notify(R.layout.notification_item,notification);
                            }
                            proV=progress_v;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 会自动在销毁的时候，进行删除
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        // Stopping runs onDestroy, which calls stopForeground(true) and removes
                        // the progress notification.
                        stopSelf();

                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // Checks again that the APK exists at the path the callback was given
                        // before building the install intent.
                        File file=new File(path,"yangguangfuli.apk");
                        if (!file.exists())
                            return;
                        // Plain file URI kept for releases below N, where the installer accepts
                        // it.
                        Uri uri=Uri.parse("file://"+file.toString());
                        Intent intents=new Intent(Intent.ACTION_VIEW);
                        //Intent显示
                        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //7.0起不能把file://交给安装器，经FileProvider给出content://
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The content URI authority is the package name plus ".fileprovider".
                            uri = FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".fileprovider", file);
                            intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // Sets the APK MIME type so ACTION_VIEW resolves to the package installer.
                        intents.setDataAndType(uri,"application/vnd.android.package-archive");
                        //点击通知后，安装.apk文件
                        pendingIntent=PendingIntent.getActivity(UpdateService.this,0,intents,0);
                        //进行点击消失
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        //点击notification后所产生的动作
                        notification.contentIntent=pendingIntent;
                        //用另一个id：前台服务的通知在服务结束时会被删除
                        notificationManager.notify(R.mipmap.logobg,notification);
                        // Opens the installer at once; the notification's content intent repeats
                        // this action if the user dismisses the installer.
                        startActivity(intents);
                        // Posting the install notice before stopSelf matters: onDestroy removes
                        // only the notification under the foreground id.
                        stopSelf();
                    }



                });


        //被系统杀掉后重启时交回原intent，重新下载
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started and not bound.
        return null;
    }
    public void createNotification() {
        //在Android进行通知处理，首先需要重系统哪里获得通知管理器NotificationManager，它是一个系统Service。

        //创建新的Notification
        notification=new Notification(R.mipmap.logobg, app_name+"正在下载...",System.currentTimeMillis());
        // Ongoing flag keeps the progress notification from being swiped away while the download
        // runs.
        notification.flags= Notification.FLAG_ONGOING_EVENT;//常驻通知

        //设置显示的view，再notification中我们是设置他的contentView属性。
        RemoteViews contentView=new RemoteViews(getPackageName(),R.layout.notification_item);
        //进行view的个体化
        contentView.setTextViewText(R.id.notificationTitle,"正在下载"+ app_name);//设置notificationTitle
        contentView.setTextViewText(R.id.notificationPercent, "0%");//设置notificationPercent
        contentView.setProgressBar(R.id.notificationProgress,100,0,false);//max,progress,是否为不确定状态
        notification.contentView=contentView;
        //获取Notification服务
        notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        //8.0起通知须属于一个渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("update", app_name, NotificationManager.IMPORTANCE_LOW));
            // Rebuilds the legacy Notification through a Builder to attach the "update" channel;
            // the rebuilt object replaces the field, so later updates post the copy tied to that
            // channel.
            notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("update").build();
        }
        // Uses the same id that startForeground and inProgress use, so all three act on one
        // notification.
        notificationManager.notify(R.layout.notification_item,notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //删除通知栏
        stopForeground(true);
    }
}
