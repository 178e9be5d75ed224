package com.valsario.shop.UI.Activities.Main.Home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.Data.region.RegionInfo;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.shop.Router.AppRouter;
import com.valsario.shop.UI.Views.Banner.BannerView;
import com.valsario.shop.UI.Views.Banner.holder.ViewHolder;
import com.valsario.shop.UI.Views.Banner.holder.ViewHolderFactory;
import com.valsario.shop.UI.Views.UIModel.BaseModel;
import com.valsario.shop.UI.Widgets.ImageLoaderHelper;
import com.dravilix.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home-page banner carousel. It registers for events 2040 and 2041 in init and only handles those
 * whose busiId matches the id of its latest request.
 */
public class BannerModel extends BaseModel implements EventCallback{

    private EngineService engineService;
    private EventManagerApi eventManager;

    private BannerView bannerView;

    private int busiId;
    /**
     * 标记轮播图的高度是否已经设置
     */
    private boolean sizeApplied = false;

    private List<RegionInfo> bannerList;
    public BannerModel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInit() {
        super.onInit();
        // HomeFragment.releaseResources calls this. It removes exactly the two listeners
        // registered in init, so the two lists must change together.
        eventManager.unregisterListener(2040, this);
        eventManager.unregisterListener(2041, this);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        engineService = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        eventManager = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        eventManager.registerListener(2040, this);
        eventManager.registerListener(2041, this);

    }

    @Override
    protected View createView(Context context) {
        View.inflate(context, R.layout.model_home_banner,this);
        getView();
        return this;
    }

    @Override
    protected void bindListeners() {
        bannerView.setBannerPageClickListener(new BannerView.OnBannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Guard against a click on an index the current list no longer holds, for example
                // after a refresh shrank it. Null entries are skipped.
                if (bannerList != null && !bannerList.isEmpty() && position >= 0
                        && bannerList.size() > position) {
                    RegionInfo info = bannerList.get(position);
                    if (info == null) {
                        return;
                    }
                    AppRouter.getInstance().openUrlWithExtras(context, info.url, "");
                }
            }
        });
    }


    @Override
    public void onEvent2(int event_id, EventParams args) {
        switch (event_id) {
            case 2040:
                // busiId is reassigned on every request, so replies to an earlier, superseded
                // request are dropped here.
                if (args.busiId == busiId) {
                    onBannersLoaded(args);
                }
                break;
            case 2041:
                if (args.busiId == busiId) {
                    onBannerRefreshed(args);
                }
                break;
        }
    }
    private void onBannerRefreshed(EventParams args){
    }



    /**
     * 成功获取到banner轮播
     */
    private void onBannersLoaded(EventParams args){
        // A null payload leaves the banners already shown untouched.
        List<RegionInfo> bannerList = (List<RegionInfo>) args.obj;
        if (bannerList == null) {
            return;
        }
        // Refill the same list instance that getView handed to bannerView.setData rather than
        // replacing it, so the view and this field keep sharing one list.
        this.bannerList.clear();
        this.bannerList.addAll(bannerList);

        // Only a single banner hides the indicator. An empty list or several banners keep it
        // visible.
        if (this.bannerList.size() == 1) {
            bannerView.setIndicatorVisible(false);
        } else {
            bannerView.setIndicatorVisible(true);
        }
        bannerView.setPageDate(this.bannerList);
        bannerView.setBackgroundColor(Color.TRANSPARENT);
        bannerView.startAutoPlay();
    }

    private void requestBanners() {
        try {
            // Storing the new id here makes onEvent2 ignore any reply still pending for a previous
            // load or refresh.
            busiId = engineService.getUid();
            JSONObject[] busiParams = BusinessParams.buildBusiParams(busiId, 330);
            String request = busiParams[0].toString();
            engineService.dispatchJson(request);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void loadBanners() {
        requestBanners();
    }

    public void refreshBanners() {
        requestBanners();
    }

    public void startAutoPlay() {
        bannerView.startAutoPlay();
    }
    public void stopAutoPlay(){
        bannerView.stopAutoPlay();
    }

    /**
     * This must run before any banner event is handled, because onBannersLoaded relies on
     * bannerList and bannerView being set.
     */
    protected void getView(){
        bannerList = new ArrayList<>();
        bannerView = (BannerView) findViewById(R.id.banner);
        bannerView.setIndicatorVisible(true);
        bannerView.setData(bannerList, new ViewHolderFactory() {
            @Override
            public ViewHolder createViewHolder() {
                return new BannerHolder();
            }
        });
    }

    class BannerHolder implements ViewHolder<RegionInfo>{
        private View rootView;
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.model_home_banner_hodel,null);
            imageView = (ImageView) rootView.findViewById(R.id.iv_content);
            //设置banner的大小为屏幕宽度 - 两边的空隙（24dp x 2）+白边（10dp x 2）高度为banner宽度的一半加上15dp
            int width = getBannerImageWidth();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Example: a 1080 px screen at density 3 gives width = 1080 - 144 = 936 px. The image
            // is then 936 + 60 = 996 px wide and 468 + 45 = 513 px high.
            params.width = width + DisplayUtils.dp2px(getContext(),20f);
            params.height = width/2 + DisplayUtils.dp2px(getContext(),15f);
            imageView.setLayoutParams(params);
            // Only the first holder created sets the carousel height, using the same formula as
            // the image height. The flag is set even when width is not positive, so in that case
            // the height is never applied.
            if (!sizeApplied) {
                sizeApplied = true;
                if (width > 0) {
                    bannerView.getLayoutParams().height = width/2 + DisplayUtils.dp2px(getContext(),15f);
                }
            }
            return rootView;
        }

        @Override
        public void bindView(Context context, int position, RegionInfo data) {
            // imageView is assigned in createView. data.image is passed as the image source.
            if (imageView != null) {
                ImageLoaderHelper.displayImage2(getContext(),data.image,imageView, ImageLoaderHelper.createCorner12Options(15,2,1));
            }
        }
    }

    private int getBannerImageWidth(){
        return DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(),48f);
    }

}
