/*
 * Displays a location passed in by the launching intent. The address is shown in a text field, and
 * when both coordinates are present, a popup carrying the address is pinned to that point on the
 * map and the map is animated there. After every map move the popup bounces once. The map view
 * receives the activity's lifecycle and state callbacks.
 */
package com.melnoro.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.MyLocationMapView;
import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.JytUtil;

public class MyLocationShowActivity extends BaseActivity {
    private BaseTitleView titleView = null;
    private TextView text_location;
    private Intent mIntent;
    LocationClient mLocClient;
    private PopupOverlay pop = null; //弹出泡泡图层，浏览节点时使用
    private TextView popupText = null;//泡泡view
    private View viewCache = null;
    private Button requestLocButton = null;
    private MyLocationMapView mMapView = null;
    private  MapController mMapController =null;
    static final String TAG = "MainActivity";
    private View mapPopWindow=null;

    LocationData locData = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Creates the shared map manager only if none exists yet, before setContentView inflates
        // the map view.
        if (getJytApplication().mInstance.mBMapManager == null) {
            getJytApplication().mBMapManager = new BMapManager(getApplicationContext());
            getJytApplication().mBMapManager.init(new JytApplication.MyGeneralListener());
        }
        setContentView(R.layout.my_location_show);
        titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.setTitle(R.string.location_title_see);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.setLeftButton(R.string.back);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLocationShowActivity.this.onBackPressed();
            }
        });
        mIntent = getIntent();
        // The address and both coordinates are read as string extras under the JytUtil keys. Any
        // of them is null if the caller did not put it on the intent.
        String address = mIntent.getStringExtra(JytUtil.getInstance().location_adress);
        String locX =mIntent.getStringExtra(JytUtil.getInstance().location_X);
        String locY =mIntent.getStringExtra(JytUtil.getInstance().location_Y);
        Log.d("===compress", "MyLocationShowActivity adrss:" + address);
        Log.d("===compress", "MyLocationShowActivity loc_x:" + locX);
        Log.d("===compress", "MyLocationShowActivity loc_y:" + locY);


        text_location = (TextView)findViewById(R.id.text_location);
        // A null address leaves the text field empty.
        text_location.setText(address);



        mMapView = (MyLocationMapView) findViewById(R.id.bmapsView);
        mMapController = mMapView.getController();


         //设置地图显示级别
        mMapView.getController().setZoom(17);
         //启用内置缩放控件
        mMapView.setBuiltInZoomControls(true);


        // Without both coordinates no popup is created and the map is not moved. mapPopWindow then
        // stays null, which the move listener checks.
        if (locX != null && locY != null) {
            double x =Double.parseDouble(locX);
            double y =Double.parseDouble(locY);
            // The strings are parsed to degrees and scaled to integer microdegrees; for example,
            // "39.915" gives 39915000. A non-numeric string makes parseDouble throw.
            GeoPoint geoPoint =new GeoPoint((int) (x* 1e6), (int) (y* 1e6));
        mapPopWindow = LayoutInflater.from(this).inflate(R.layout.my_location_pop, null);
        TextView textView = (TextView) mapPopWindow.findViewById(R.id.titleTextView);
        textView.setText(address);
        // The popup is added as a child of the map view, so the map positions it by the layout
        // params set next.
        mMapView.addView(mapPopWindow);
         //设置弹出窗口属性
        MapView.LayoutParams layoutParam = new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                geoPoint,
                0, 0, MapView.LayoutParams.BOTTOM_CENTER);
        // BOTTOM_CENTER with zero offsets places the popup's bottom middle on the geo point, so
        // the popup sits just above that location.
        mapPopWindow.setLayoutParams(layoutParam);
            //移动地图到定位点
            mMapController.animateTo(geoPoint);
            mMapView.refresh();
        }



        MKMapViewListener mMapListener = new MKMapViewListener() {
            @Override
            public void onMapMoveFinish() {
                // 没有坐标时不会创建弹出窗口
                if (mapPopWindow == null) {
                    return;
                }
                // Lifts the popup by half its own height over 600 ms, then it snaps back because
                // fill-after is not set; a 100 px tall popup rises 50 px.
                TranslateAnimation translateAnimation=new TranslateAnimation
                        (Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -0.5f);
                translateAnimation.setDuration(600);
                mapPopWindow.startAnimation(translateAnimation);
            }

            @Override
            public void onClickMapPoi(MapPoi mapPoiInfo) {

            }

            @Override
            public void onGetCurrentMap(Bitmap bitmap) {

            }

            @Override
            public void onMapAnimationFinish() {

            }

            @Override
            public void onMapLoadFinish() {

            }
        };
        // Move events reach the listener only once it is registered with the shared manager.
        mMapView.regMapViewListener(getJytApplication().mBMapManager, mMapListener);

    }

    @Override
    protected void onPause() {

        // Forwarding to the map view, repeated in onResume, onDestroy and the state methods, keeps
        // the map view in step with the activity's lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //退出时销毁定位
        if (mLocClient != null)
            mLocClient.stop();
        // 退出时销毁mMapView
        mMapView.destroy();


        super.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {//保存mapview信息

        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {//回复保存信息

        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

}
