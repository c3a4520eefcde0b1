/*
 * Builds the form parameters for each server call and posts them through OkHttpUtils, handing the
 * caller's CallBack and Context to execute. Each public method fills a fresh HashMap with its own
 * keys and passes it to a shared sender. doPost adds the fields every request carries: device, OS
 * release, device model, app version, the stored user's token, sig and request_time. doPostForList
 * and doPostForLessList first add the page number and page size, while doUpdateFile and
 * updateAvatar send multipart forms with files. The token is read from UserConfig on every call,
 * so UserConfig must hold a user before any request goes out.
 */
package cn.fennedex.mom.net;

import android.content.Context;
import android.os.Build;

import cn.mars.framework.net.OkHttpUtils;
import cn.mars.framework.net.builder.PostFormBuilder;
import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.AppUtil;
import cn.mars.framework.utils.DeviceUtil;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.model.PointOrder;
import cn.fennedex.mom.model.Recommend;
import cn.fennedex.mom.model.User;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and the class keeps no state of its own; each request reads the current
 * user from UserConfig at the moment it is built.
 */
public class HttpApi {

    /**
     * Phone and password go as plain form fields beside the common fields doPost adds.
     */
    public static void login(Context context, String phoneNo, String password, CallBack callBack) {
        HashMap<String, String> params = new HashMap();
        params.put("phone", phoneNo);
        params.put("password", password);

        doPost(context, URLConstants.LOGIN, params, callBack);
    }

    public static void sendSmsCode(Context context, String phoneNo, CallBack callBack) {
        HashMap<String, String> params = new HashMap();
        params.put("phone", phoneNo);
        params.put("type", "1");
        doPost(context, URLConstants.SEND_SMS_CODE, params, callBack);
    }

    public static void checkSMSCode(Context context, String phoneNo, String code, CallBack callBack) {
        HashMap<String, String> params = new HashMap();
        params.put("phone", phoneNo);
        params.put("code", code);
        doPost(context, URLConstants.CHECK_SMS_CODE, params, callBack);
    }

    public static void getCategoryList(Context context, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("type", "1");
        doPost(context, URLConstants.GET_CATEGORY_LIST, params, callBack);
    }
    
    public static void getUser(Context context, String userId, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("user_id", userId);
        doPost(context, URLConstants.GET_USER, params, callBack);
    }

    public static void getUserPublish(Context context,int currentPage, CallBack callBack){
        // Passes no keys of its own; the list sender creates the map and adds only the paging and
        // common fields.
        doPostForList(context, URLConstants.GET_USER_PUBLISH, currentPage, null, callBack);
    }

    public static void getAddress(Context context, CallBack callBack){
        doPost(context, URLConstants.GET_ADDRESS, null, callBack);
    }
    
    public static void getPointProduct(Context context,int currentPage, CallBack callBack){
        doPostForList(context, URLConstants.GET_POINT_PRODUCT, currentPage, null, callBack);
    }

    public static void getScore(Context context, CallBack callBack){
        doPost(context, URLConstants.GET_SCORE, null, callBack);
    }

    /**
     * typeId is sent under type_id, with 20 items per page.
     */
    public static void fetchList(Context context,int currentPage, String typeId,  CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("type_id", typeId);
        doPostForList(context, URLConstants.FETCH_THEME_LIST, currentPage, params, callBack);
    }

    public static void fetchTopicListWithSt(Context context, CallBack callBack){
        doPost(context, URLConstants.FETCH_TOPIC_LIST_WITH_ST, null, callBack);
    }

    /**
     * Uses the 10-item page size, so currentPage 2 sends p=2 and size=10 along with topic_id and
     * type.
     */
    public static void fetchTopicList(Context context, int currentPage, String topicId, String type, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("topic_id", topicId);
        params.put("type", type);
        doPostForLessList(context, URLConstants.FETCH_TOPIC_LIST, currentPage, params, callBack);
    }

    /**
     * Builds the same form as fetchTopicList, but posts it to FETCH_TOPIC_LIST_NEW.
     */
    public static void fetchTopicListNew(Context context, int currentPage, String topicId, String type, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("topic_id", topicId);
        params.put("type", type);
        doPostForLessList(context, URLConstants.FETCH_TOPIC_LIST_NEW, currentPage, params, callBack);
    }

    public static void fetchTopicInfo(Context context, String topicId, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("topic_id", topicId);
        doPost(context, URLConstants.GET_TOPIC_THEME_LIST, params, callBack);
    }

    public static void fetchRelatedTopic(Context context, String themeId, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("theme_id", themeId);
        doPost(context, URLConstants.FETCH_RELATED_TOPIC, params, callBack);
    }

    public static void getProductDetail(Context context, String id, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("id", id);
        doPost(context, URLConstants.GET_PRODUCT_DETAIL, params, callBack);
    }

    public static void fetchPraiseUser(Context context, String id, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("id", id);
        doPost(context, URLConstants.FETCH_PRAISE_USER, params, callBack);
    }

    public static void fetchUserComment(Context context, int currentPage, String id, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        // The id argument is sent under posts_id, not id.
        params.put("posts_id", id);
        doPostForList(context, URLConstants.FETCH_USER_COMMENT, currentPage, params, callBack);
    }

    public static void fetchUserPosts(Context context,int currentPage, String userId, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("user_id", userId);
        doPostForList(context, URLConstants.FETCH_USER_POSTS, currentPage, params, callBack);
    }

    public static void fetchUserPostInfo(Context context, String id, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("id", id);
        doPost(context, URLConstants.FETCH_POSTS_INFO, params, callBack);
    }

    public static void fetchHotSearchWords(Context context, CallBack callBack){
        doPost(context, URLConstants.FETCH_HOT_SEARCHWORDS, null, callBack);
    }

    public static void searchTheme(Context context, int currentPage, String keyword, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("keyword", keyword);
        doPostForList(context, URLConstants.SEARCH_THEME, currentPage, params, callBack);
    }

    public static void searchPosts(Context context, int currentPage, String keyword, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("keyword", keyword);
        doPostForList(context, URLConstants.SEARCH_POSTS, currentPage, params, callBack);
    }

    /**
     * Sends the recommendation's text fields together with its files as one multipart form.
     * recommend.getFiles() must not return null, because doUpdateFile iterates over it directly.
     */
    public static void saveRecommend(Context context, Recommend recommend, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("title", recommend.getTitle());
        params.put("reason", recommend.getReason());
        params.put("lng", recommend.getLng());
        params.put("lat", recommend.getLat());
        params.put("topic_id", recommend.getTopicId());
        params.put("tag", recommend.getTag());
        params.put("poi", recommend.getPoi());
        doUpdateFile(context, URLConstants.SAVE_RECOMMEND, params, recommend.getFiles(), callBack);
    }

    /**
     * Values joined with + "" become text, so a number 2 is sent as "2" and a null reference as
     * "null". password1 and password2 carry the password and its confirmation exactly as User
     * holds them.
     */
    public static void registUser(Context context, User user, CallBack callback){
        HashMap<String, String> params = new HashMap();
        params.put("baby_birthday", user.getBabyBirthday());
        params.put("baby_nickname", user.getBabyNickName());
        params.put("baby_sex", user.getBabySex() + "");

        params.put("baby2_birthday", user.getBaby2Birthday());
        params.put("baby2_nickname", user.getBaby2NickName());
        params.put("baby2_sex", user.getBaby2Sex() + "");

        params.put("baby3_birthday", user.getBaby3Birthday());
        params.put("baby3_nickname", user.getBaby3NickName());
        params.put("baby3_sex", user.getBaby3Sex() + "");

        params.put("from_city", user.getFromCity() + "");
        params.put("intruction", user.getIntruction() + "");
        params.put("nickname", user.getNickName());
        params.put("occupation", user.getOccupation());
        params.put("password1", user.getPassword());
        params.put("password2", user.getConfirmPassword());
        params.put("phone", user.getPhoneNum());
        params.put("role", user.getRole() + "");
        params.put("username", user.getUserName());
        params.put("sex", user.getSex() + "");

        doPost(context, URLConstants.REGISTER, params, callback);
    }

    /**
     * Sends the same profile keys as registUser, but leaves out the passwords, phone and username.
     */
    public static void editUser(Context context, User user, CallBack callback){
        HashMap<String, String> params = new HashMap();
        params.put("baby_birthday", user.getBabyBirthday());
        params.put("baby_nickname", user.getBabyNickName());
        params.put("baby_sex", user.getBabySex() + "");

        params.put("baby2_birthday", user.getBaby2Birthday());
        params.put("baby2_nickname", user.getBaby2NickName());
        params.put("baby2_sex", user.getBaby2Sex() + "");

        params.put("baby3_birthday", user.getBaby3Birthday());
        params.put("baby3_nickname", user.getBaby3NickName());
        params.put("baby3_sex", user.getBaby3Sex() + "");

        params.put("from_city", user.getFromCity() + "");
        params.put("intruction", user.getIntruction() + "");
        params.put("nickname", user.getNickName());
        params.put("occupation", user.getOccupation());
        params.put("role", user.getRole() + "");
        params.put("sex", user.getSex() + "");
        doPost(context, URLConstants.EDIT, params, callback);
    }
    
    /**
     * Repeats the common fields that doPost adds, then attaches the avatar file as a single
     * multipart part named $_FILES, with the file name avatar.jpeg whatever the file is called on
     * disk.
     */
    public static void updateAvatar(Context context, File avatar, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        User mUser = UserConfig.getInstance().getUser();
        params.put("device", "1");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_type", DeviceUtil.getModel());
        params.put("app_version", AppUtil.getVersionName(context));
        // UserConfig must already be prepared here, or getUser returns null and this throws
        // NullPointerException before any request is sent.
        params.put("token", mUser.getToken());
        params.put("sig", "");
        // request_time is the current time in milliseconds since the epoch, written as decimal
        // text.
        params.put("request_time", "" + new Date().getTime());
        PostFormBuilder builder = OkHttpUtils.post().url(URLConstants.UPLOAD_AVATAR).params(params)
                .addFile("$_FILES", "avatar.jpeg", avatar);
        
        builder.build().execute(callBack, context);
    }

    /**
     * Changes the map it is given in place and adds the common fields after the caller's keys, so
     * a caller key with the same name, such as token or device, is overwritten. Each files entry
     * becomes one part named file[], with the map key as its file name. An empty map sends no file
     * parts, and a null map throws NullPointerException at entrySet.
     */
    private static void doUpdateFile(Context context, String url, HashMap<String, String> params, HashMap<String, File> files, CallBack callBack){
        if(null == params){
            params = new HashMap();
        }
        User mUser = UserConfig.getInstance().getUser();
        params.put("device", "1");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_type", DeviceUtil.getModel());
        params.put("app_version", AppUtil.getVersionName(context));
        params.put("token", mUser.getToken());
        params.put("sig", "");
        params.put("request_time", "" + new Date().getTime());

        PostFormBuilder builder = OkHttpUtils.post().url(url).params(params);
        for (Map.Entry<String, File> e : files.entrySet()) {
            // addFile's result is stored back into builder, so every part accumulates on the same
            // request being built.
            builder = builder.addFile("file[]", e.getKey(), e.getValue());
        }

        builder.build().execute(callBack, context);
    }

    /**
     * Adds paging before handing off to doPost: p is the caller's page number as text and size is
     * fixed at 20, so currentPage 3 sends p=3 and size=20. A null params becomes a new map that
     * carries only these keys and the common ones.
     */
    private static void doPostForList(Context context,String url, int currentPage, HashMap<String, String> params, CallBack callBack){
        if(null == params){
            params = new HashMap();
        }
        params.put("p", "" + currentPage);
        params.put("size", "20");
        doPost(context, url, params, callBack);
    }

    /**
     * Works the same way as doPostForList, except that the page size is 10.
     */
    private static void doPostForLessList(Context context,String url, int currentPage, HashMap<String, String> params, CallBack callBack){
        if(null == params){
            params = new HashMap();
        }
        params.put("p", "" + currentPage);
        params.put("size", "10");
        doPost(context, url, params, callBack);
    }
    /**
     * Adds the common fields after the caller's keys, so a caller value under device, os_version,
     * device_type, app_version, token, sig or request_time is replaced. A null params becomes an
     * empty map, so only the common fields are sent.
     */
    private static void doPost(Context context, String url, HashMap<String, String> params, CallBack callBack){
        if(null == params){
            params = new HashMap();
        }
        // Throws NullPointerException if UserConfig has not been prepared, since getUser then
        // returns null; once prepared it returns a User even when none was saved.
        User mUser = UserConfig.getInstance().getUser();
        // device is sent as "1" here, and it is sent the same way in doUpdateFile and
        // updateAvatar.
        params.put("device", "1");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_type", DeviceUtil.getModel());
        params.put("app_version", AppUtil.getVersionName(context));
        params.put("token", mUser.getToken());
        params.put("sig", "");
        params.put("request_time", "" + new Date().getTime());

        OkHttpUtils.post().url(url).params(params).build().execute(callBack, context);
    }

    /**
     * Unlike doPost, this adds no common fields and has no null check, so params go to the library
     * exactly as passed.
     */
    private static void doGet(Context context, String url, HashMap<String, String> params, CallBack callBack){
        OkHttpUtils.get().url(url).params(params).build().execute(callBack, context);
    }

    public static void getAddressList(Context context, CallBack callBack){
        doPost(context, URLConstants.GET_ADDRESS_LIST, null, callBack);
    }

    public static void addAddress(Context context, Address address, CallBack callBack){
        // Sends the address without an id; updateAddress sends the same set of keys plus the id.
        doPost(context, URLConstants.ADD_ADDRESS, getAddressParams(address), callBack);
    }

    public static void updateAddress(Context context, Address address, CallBack callBack){
        HashMap<String, String> params = getAddressParams(address);
        // getAddressParams builds a fresh map on each call, so adding id here changes no other
        // request.
        params.put("id", address.getId());
        doPost(context, URLConstants.UPDATE_ADDRESS, params, callBack);
    }

    public static void deleteAddress(Context context, String id, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("id", id);
        doPost(context, URLConstants.DELETE_ADDRESS, params, callBack);
    }

    /**
     * is_default is joined with + "", so a number becomes its decimal text; every other value is
     * sent as the getter returns it.
     */
    private static HashMap<String, String> getAddressParams(Address address){
        HashMap<String, String> params = new HashMap();
        params.put("receiver", address.getReceiver());
        params.put("phone", address.getPhone());
        params.put("provincial", address.getProvincial());
        params.put("city", address.getCity());
        params.put("district", address.getDistrict());
        params.put("street", address.getStreet());
        params.put("is_default", address.getIsDefault() + "");
        return params;
    }

    /**
     * type "1" lists collected themes, "2" collected posts.
     */
    public static void getCollections(Context context, int currentPage, String type, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("type", type);
        doPostForList(context, URLConstants.GET_COLLECTIONS, currentPage, params, callBack);
    }

    /**
     * userType 1 lists the users userId follows, any other value its fans.
     */
    public static void getFansList(Context context, int currentPage, String userId, int userType, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("user_id", userId);
        // userType is sent as decimal text, so 1 becomes user_type=1.
        params.put("user_type", userType + "");
        doPostForList(context, URLConstants.GET_FANS_LIST, currentPage, params, callBack);
    }

    public static void getMessageList(Context context, int currentPage, String type, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("type", type);
        doPostForList(context, URLConstants.GET_MESSAGE_LIST, currentPage, params, callBack);
    }

    public static void getPointOrders(Context context, int currentPage, CallBack callBack){
        doPostForList(context, URLConstants.GET_POINT_ORDERS, currentPage, null, callBack);
    }

    /**
     * Sends the order's id and its order number together in one request.
     */
    public static void getPointOrderDetail(Context context, String orderId, String orderNo, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("id", orderId);
        params.put("order_no", orderNo);
        doPost(context, URLConstants.GET_POINT_ORDER_DETAIL, params, callBack);
    }

    /**
     * quantity is the only value converted with + ""; point and the other values are already
     * strings and are sent as given.
     */
    public static void submitPointOrder(Context context, PointOrder pointOrder, CallBack callBack){
        HashMap<String, String> params = new HashMap();
        params.put("product_id", pointOrder.getProductId());
        params.put("product_title", pointOrder.getProductTitle());
        params.put("point", pointOrder.getPoint());
        params.put("quantity", pointOrder.getQuantity() + "");
        params.put("receiver", pointOrder.getReceiver());
        params.put("phone", pointOrder.getPhone());
        params.put("address", pointOrder.getAddress());
        doPost(context, URLConstants.SUBMIT_POINT_ORDER, params, callBack);
    }

    /**
     * Paged with 20 items per page and no keys of its own beyond the paging and common fields.
     */
    public static void getPointDetails(Context context, int currentPage, CallBack callBack){
        doPostForList(context, URLConstants.GET_POINT_DETAILS, currentPage, null, callBack);
    }
}
