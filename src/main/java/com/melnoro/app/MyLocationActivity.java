/*
 * Lets the user pick a location and send it back to the calling screen. A location client reports
 * periodic fixes that move a marker overlay. The first fix, or one asked for with the locate
 * button, also centers the map and stores the fix with its address. Each time a map move finishes,
 * the pixel at the view's center is reverse-geocoded, and the search listener overwrites the
 * stored point and address with the result. The send button is hidden while a lookup is pending
 * and shown once a result is stored; pressing it returns the stored point and address in the
 * result intent.
 */
package com.melnoro.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melnoro.app.mode.json.MyBdLocation;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ToastUtil;

public class MyLocationActivity extends BaseActivity {
    private BaseTitleView titleView = null;
    private ImageView imageView=null;
    private TextView text_location;
    private Button requestLocButton = null;
    private MapView mMapView = null;
    private  MapController mMapController =null;

    private MyLocationOverlay myLocationOverlay = null;
    /**
     * A single mutable object: the listener writes the latest coordinates, accuracy and direction
     * into it and passes it to the overlay after each fix.
     */
    LocationData locData = null;

    private MKSearch mSearch = null;

         // 定位相关
        LocationClient mLocClient;
        public MyLocationListenner myListener = new MyLocationListenner();
        /**
         * Both flags are cleared after every handled fix. Only the first fix and the fix following
         * a button press recenter the map and replace the stored location; the periodic fixes in
         * between just move the marker.
         */
        boolean isRequest = false;//是否手动触发请求定位
        boolean isFirstLoc = true;//是否首次定位

        /**
         * Holds the point and address that the send button returns. Both the location listener and
         * the reverse-geocode listener write to it, and whichever reports last wins.
         */
        private MyBdLocation mylocation =new MyBdLocation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The map manager lives on the application object and is created here only when no other
        // screen has created it yet, before setContentView inflates the map view.
        if (getJytApplication().mInstance.mBMapManager == null) {
            getJytApplication().mBMapManager = new BMapManager(getApplicationContext());
            getJytApplication().mBMapManager.init(new JytApplication.MyGeneralListener());
        }
        setContentView(R.layout.my_location);
        titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.setTitle(R.string.location_title_own);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.setLeftButton(R.string.back);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Stops location updates before leaving; onDestroy stops the client again.
                 if (mLocClient != null) {mLocClient.stop();}
                MyLocationActivity.this.onBackPressed();
            }
        });
        // The send button starts hidden and becomes visible only after a fix or a reverse-geocode
        // result has filled in the stored location.
        titleView.setRightButtonVisibility(View.INVISIBLE);
        titleView.setRightButton(R.string.send_content);
        titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentMylocation();
            }
        });
        imageView=(ImageView)findViewById(R.id.mylocation_poi);
        text_location = (TextView)findViewById(R.id.text_location);

        // 手动请求定位
        requestLocButton = (Button)findViewById(R.id.button1);
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                    requestLocClick();
            }
        };
        requestLocButton.setOnClickListener(btnClickListener);



        mMapView = (MapView) findViewById(R.id.bmapsView);
        mMapController = mMapView.getController();


         //设置地图显示级别
        mMapView.getController().setZoom(17);
        //启用地图点击
        mMapView.getController().enableClick(true);
         //启用内置缩放控件
        mMapView.setBuiltInZoomControls(true);
         //百度地址信息搜寻
        mSearch = new MKSearch();
        // Reverse-geocode results arrive asynchronously in MyMKSearchListener, which updates the
        // stored location and the address text.
        mSearch.init(getJytApplication().mBMapManager, new MyMKSearchListener());



        /**
         * 定位SDK的核心类,定位监听
         */
        mLocClient = new LocationClient(this);
        locData = new LocationData();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        // Asks for a new fix about every 1000 ms, so onReceiveLocation keeps firing while the
        // screen is open.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();


        myLocationOverlay = new MyLocationOverlay(mMapView);
        //设置定位数据
        myLocationOverlay.setData(locData);
        //设置小圆点
        Drawable marker= this.getResources().getDrawable(R.drawable.poi_mylocation);

        myLocationOverlay.setMarker(marker);//覆盖物(小圆点)

        //添加定位图层
        mMapView.getOverlays().add(myLocationOverlay);

        myLocationOverlay.enableCompass();

        MyMKMapViewListener mMapListener = new MyMKMapViewListener();
        // From here on, each finished map move triggers a reverse lookup of the view center
        // through MyMKMapViewListener.
        mMapView.regMapViewListener(getJytApplication().mBMapManager, mMapListener);
        mMapView.refresh();


}


    private void intentMylocation() {
         // Sending requires a non-zero latitude, a non-zero longitude and a non-empty address.
         // Otherwise the user only sees an error toast and the screen stays open.
         if(mylocation.getLocationX() !=0.0&&mylocation.getLocationY()!=0.0&&!mylocation.getAdress().equals(""))  {

            //在Intent里面传递数据
            Intent intent=getIntent();
            intent.putExtra(JytUtil.getInstance().location_X,mylocation.getLocationX());
            intent.putExtra(JytUtil.getInstance().location_Y,mylocation.getLocationY());
            intent.putExtra(JytUtil.getInstance().location_adress,mylocation.getAdress());
            //设置返回数据
            setResult(3, intent);
             // Stops location updates before finishing so no more fix callbacks arrive.
             mLocClient.stop();
            finish();
         }else {
             ToastUtil.getInstance().showLong(this,R.string.location_error);
         }
    }

    /**
     * Hides send and sets isRequest, so the next fix recenters the map and replaces the stored
     * location, which shows the button again.
     */
    public void requestLocClick() {
        titleView.setRightButtonVisibility(View.INVISIBLE);
        isRequest = true;
        mLocClient.requestLocation();
        text_location.setText(R.string.location_wait);
    }

    @Override
    protected void onPause() {

        // The map view is forwarded each lifecycle event, including the state save and restore
        // below, as the map SDK expects.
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * 定位图标触发
     */
    public class MyLocationListenner implements BDLocationListener {


        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix returns before the flags are cleared, so the next valid fix still counts
            // as the first or the requested one.
            if (location == null)
                return;
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            //如果不显示定位精度圈，将accuracy赋值为0即可
            locData.accuracy = location.getRadius();
            locData.direction = location.getDerect();
            //更新定位数据
            myLocationOverlay.setData(locData);
            // Degrees are scaled to integer microdegrees; for example, a latitude of 39.915
            // becomes 39915000, and the cast truncates any finer fraction.
            GeoPoint ptLB = new GeoPoint((int)(locData.latitude* 1e6),(int) (locData.longitude * 1e6));
            //是手动触发请求或首次定位时，移动到定位点
            if (isRequest || isFirstLoc) {
                // Only the first or a requested fix shows its address, recenters the map, reveals
                // send and overwrites the stored location.
                text_location.setText(location.getAddrStr());

                //移动地图到定位点
                mMapController.animateTo(new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude *1e6)));
                titleView.setRightButtonVisibility(View.VISIBLE);
                mylocation.setAdress(location.getAddrStr());
                mylocation.setLocationX(location.getLatitude());
                mylocation.setLocationY(location.getLongitude());

                Log.d("===compress","getAddrStr:"+mylocation.getLocationY());
                Log.d("===compress","getLatitude:"+mylocation.getLocationX());
                Log.d("===compress","getLongitude:"+mylocation.getAdress());

            }
            isFirstLoc = false;
            isRequest = false;

            // Redraws the map so the overlay shows the new fix data.
            mMapView.refresh();
        }

        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }

        }
    }

    /**
     * 1.百度地图反编码搜寻
     * 2.如果成功地址显示解析结果
     */
    public class MyMKSearchListener implements MKSearchListener {


        @Override
        public void onGetPoiResult(MKPoiResult mkPoiResult, int i, int i1) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult mkTransitRouteResult, int i) {

        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult mkDrivingRouteResult, int i) {

        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult mkWalkingRouteResult, int i) {

        }

        @Override
        public void onGetAddrResult(MKAddrInfo res, int error) {
            // A result whose type is not 1 leaves the stored location, the address text and the
            // send button untouched.
            if(res.type==1){//判断是不是反向搜索地址
             titleView.setRightButtonVisibility(View.VISIBLE);
                String strInfo = res.strAddr;
                mylocation.setAdress(strInfo);
                // The result point is in microdegrees and is divided back to degrees; for example,
                // 39915000 / 1e6 gives 39.915.
                mylocation.setLocationX(res.geoPt.getLatitudeE6()/1e6);
                mylocation.setLocationY(res.geoPt.getLongitudeE6()/1e6);
                Log.d("===compress2","onGetAddrResult:"+mylocation.getLocationX());
                Log.d("===compress2","onGetAddrResult:"+mylocation.getLocationY());
                Log.d("===compress2","onGetAddrResult:"+strInfo);
                Log.d("===compress2","onGetAddrResult:"+mylocation.getAdress());

                // Replaces the waiting text set in onMapMoveFinish with the address that was
                // found.
                text_location.setText(strInfo);
    }
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult mkBusLineResult, int i) {

        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult mkSuggestionResult, int i) {

        }

        @Override
        public void onGetPoiDetailSearchResult(int i, int i1) {

        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult mkShareUrlResult, int i, int i1) {

        }
}


    /**
     * 1.根据View中心点经纬度,兼听地图移动事件搜寻地址
     * 2.根据地址信息显示
      */
    public class MyMKMapViewListener implements MKMapViewListener{
        @Override
        public void onMapMoveFinish() {
            // Send stays hidden until the reverse lookup for the new center comes back.
            titleView.setRightButtonVisibility(View.INVISIBLE);

            int width = mMapView.getWidth();
            int height = mMapView.getHeight();
            // Center pixel of the map view; for example, a 720 by 1280 view gives x 360 and y 640.
            int x = width / 2;
            int y = height / 2;
            // A width or height under 2 gives a zero half, which happens before the view is
            // measured. In that case no lookup runs and a toast asks the user to wait.
            if(x!=0&&y!=0){
            Log.d("===compress2","onMapMoveFinish X:"+x);
            Log.d("===compress2","onMapMoveFinish Y:"+y);

            // Converts the center pixel to the geographic point under it using the current map
            // projection.
            GeoPoint pt = mMapView.getProjection().fromPixels(x, y);
            Log.d("===compress2","onMapMoveFinish X:"+pt.getLatitudeE6());
            Log.d("===compress2","onMapMoveFinish X:"+pt.getLongitudeE6());

            text_location.setText(R.string.location_wait);

              // Runs asynchronously; the result arrives in MyMKSearchListener.onGetAddrResult.
              mSearch.reverseGeocode(pt);


            //图标动态跳动实现
           TranslateAnimation translateAnimation=new TranslateAnimation
                    (Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -0.5f);
            // Lifts the pin image by half its own height over 600 ms, for example 20 px for a 40
            // px tall image. It then snaps back because fill-after is not set.
            translateAnimation.setDuration(600);
            imageView.startAnimation(translateAnimation);


            }else {
                ToastUtil.getInstance().showLong(MyLocationActivity.this,"地图加载中，请稍后！");
            }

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
}

}
