/*
 * Builds the full endpoint URLs the client calls by appending fixed paths to one base server
 * address. The base is read once from the "mom.api.server" system property, with a built-in
 * default, and every endpoint constant below is concatenated from it when the class is first
 * initialized.
 */
package cn.fennedex.mom.net;

public class URLConstants {

	/**
	 * API_SERVER is public and not final, but the endpoint constants are built from it only once,
	 * during class initialization. Assigning it later changes API_SERVER alone and leaves every
	 * URL below unchanged. To target another server, set the system property before this class is
	 * first used.
	 */
	public static String API_SERVER = System.getProperty("mom.api.server", "https://api.dev.momapp.example");
	public static final String UPLOAD_AVATAR = API_SERVER + "/api/user/uploadAvatar";// 用户上传头像
	public static final String REGISTER = API_SERVER + "/api/pub/register";// 用户注册
	public static final String EDIT = API_SERVER + "/api/user/edit";// 用户编辑资料
	public static final String SEND_SMS_CODE =API_SERVER+ "/api/pub/sendCode";//发送验证码
	public static final String CHECK_SMS_CODE = API_SERVER+"/api/pub/checkCode";//检查验证码是否正确
	public final static String RE_SET_PASSWORD = API_SERVER + "/api/pub/resetPassword";//重置密码
	public static final String LOGIN = API_SERVER + "/api/pub/login";//登录
	public final static String GET_USER = API_SERVER + "/api/user/info";// 获取用户详情
	/**
	 * This concatenates the same path as FETCH_USER_POSTS, so the two constants hold equal
	 * strings. Editing one path does not update the other.
	 */
	public static final String GET_USER_PUBLISH = API_SERVER + "/api/user/posts";//获取用户分享列表
	public final static String GET_POINT_PRODUCT = API_SERVER + "/api/product/getpointproducts";//获取积分商品
	public static final String GET_SCORE = API_SERVER+ "/api/user/expInfo";//获取我的成长值信息
	
	/**
	 * Theme, topic and post endpoints used by the recommendation and list screens.
	 */
	public static final String FETCH_THEME_LIST = API_SERVER + "/api/theme/fetchList";// 获取推荐列表
	public static final String FETCH_TOPIC_LIST_WITH_ST = API_SERVER + "/api/topic/fetchlistwithst";// 获取推荐专题列表（包含主题）
	public static final String FETCH_TOPIC_LIST_NEW = API_SERVER + "/api/topic/fetchPostListNew";// 获取专题列表(new)
	public static final String FETCH_TOPIC_LIST = API_SERVER + "/api/topic/fetchPostList";// 获取专题列表
	public static final String GET_TOPIC_THEME_LIST = API_SERVER + "/api/topic/info";// 获取专题主题列表
	public static final String SAVE_RECOMMEND = API_SERVER + "/api/posts/save";// 保存推荐
	public static final String FETCH_PRAISE_USER = API_SERVER + "/api/posts/fetchUserList";// 获取用户列表
	public static final String FETCH_USER_COMMENT = API_SERVER + "/api/posts/commentlist";// 获取评论列表
	
	public static final String FETCH_RELATED_TOPIC = API_SERVER + "/api/theme/fetchRelatedTopic";// 获取相关专题
	public static final String FETCH_USER_POSTS = API_SERVER + "/api/user/posts";// 获取用户分享列表
	public static final String FETCH_POSTS_INFO = API_SERVER + "/api/posts/info";// 获取推荐详情
	
	/**
	 * Search endpoints. Hot words come from the index path, while themes and posts are each
	 * searched under their own path.
	 */
	public static final String FETCH_HOT_SEARCHWORDS = API_SERVER + "/api/index/hotSearchWords";// 获取搜索热词
	public static final String SEARCH_THEME = API_SERVER + "/api/theme/search";// 搜索主题
	public static final String SEARCH_POSTS = API_SERVER + "/api/posts/search";// 搜索推荐
	/**
	 * This returns the system country list. It is separate from GET_ADDRESS_LIST, which lists the
	 * user's saved delivery addresses under /api/address.
	 */
	public final static String GET_ADDRESS = API_SERVER + "/api/system/country";//获取地址列表
	public final static String GET_CATEGORY_LIST = API_SERVER + "/api/system/categoryList";//获取分类列表
	public final static String GET_PRODUCT_DETAIL = API_SERVER + "/api/product/detail";// 商品详情
	public final static String GET_ADDRESS_LIST = API_SERVER + "/api/address/list";// 收货地址列表
	public final static String ADD_ADDRESS = API_SERVER + "/api/address/add";// 添加收货地址
	public final static String UPDATE_ADDRESS = API_SERVER + "/api/address/update";// 修改收货地址
	public final static String DELETE_ADDRESS = API_SERVER + "/api/address/delete";// 删除收货地址
	public final static String GET_COLLECTIONS = API_SERVER + "/api/user/collections";// 我的收藏
	public final static String GET_FANS_LIST = API_SERVER + "/api/user/fansList";// 关注/粉丝列表
	public final static String GET_MESSAGE_LIST = API_SERVER + "/api/user/messages";// 我的消息
	/**
	 * The points-exchange order flow uses the /api/order paths for listing orders, showing one
	 * order's detail and submitting a new one.
	 */
	public final static String GET_POINT_ORDERS = API_SERVER + "/api/order/list";// 兑换记录
	public final static String GET_POINT_ORDER_DETAIL = API_SERVER + "/api/order/detail";// 兑换详情
	public final static String SUBMIT_POINT_ORDER = API_SERVER + "/api/order/submit";// 积分兑换
	public final static String GET_POINT_DETAILS = API_SERVER + "/api/user/pointDetails";// 积分明细
}
