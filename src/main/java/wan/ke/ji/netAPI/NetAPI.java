/*
 * Endpoint addresses for the app's server calls, held as compile-time String constants in an
 * interface so any class can read them without an instance. Every constant is APIURL followed by a
 * path, so one base change moves all endpoints together. Because each value is a constant
 * expression, Java inlines it into the classes that read it, so changing APIURL or a path only
 * takes effect in those classes once they are recompiled. Interface fields are implicitly public
 * static final, so the modifiers written on each line change nothing.
 */
package wan.ke.ji.netAPI;

/**
 * 网络接口定义
 */
public interface NetAPI {
    /**
     * Base that every other constant prefixes; it has no trailing slash, which is why each
     * appended path starts with a slash.
     */
    public static final String APIURL = "http://api.newsapp.example";//正式url
    public static final String INVITATION = APIURL+"/service/invite_credit";//申请注册码提交填写注册码邀请码得积分接口
    public static final String LOGIN = APIURL+"/user/login";//登录
    /**
     * Resolves to the same path as TOP_NEWS, so both constants name one endpoint and editing
     * either path separates two groups of callers.
     */
    public static final String LIST_NEWS = APIURL+"/article/index" ;// 新闻列表


    /**
     * 新接口
     */

    public static final String  DBURL            = APIURL+"/service/dbindex"    ;//获取网站http的域名
    /**
     * Like DBURL and the other service-group constants, this only names the endpoint; the
     * arguments listed in its trailing comment are supplied by callers.
     */
    public static final String  SEND_CRASH       = APIURL+"/service/log"        ;//提交错误日志（随机数,内容）

    /**
     * INTEGRAL_EXCHANGE and INTEGRAL_HEAD live under the member path; INTEGRAL_RELU further down
     * points at the plain task path, not task_head.
     */
    public static final String  INTEGRAL_EXCHANGE = APIURL+"/member/vcode"  ;//会员积分兑换 参数(密码)
    public static final String  INTEGRAL_HEAD     = APIURL+"/member/task_head"  ;//每日v币，读取后台积分设置

    public static final String  NEWPRODUCT_EVALUATE = APIURL+"/newproduct/evaluate"       ;//参数(评论ID，好评[1]or差评[2])


    /**
     * Same string as HUODONG_COLLECT, while COLLECT_HUODONG on the next line is a distinct
     * member-scoped path.
     */
    public static final String ACTIVITY_COLLECT=APIURL+"/activity/collect" ;//参数 会议活动收藏
    public static final String COLLECT_HUODONG=APIURL+"/member/activity_collect" ;//参数 会议活动收藏取消
    /**
     * CHECK_NEW sits in the service group, not under the article paths that the news lists use.
     */
    public static final String CHECK_NEW=APIURL+"/service/increment" ;//新闻检查更新
    public static final String COLUMN_DETAIL_LIST=APIURL+"/column/simple" ;//栏目首页



    public static final String USER_SIGNIN_EXTRA = APIURL+"/member/signin_extra";//签到

    public static final String WELCOME_AD=APIURL+"/service/advert" ;//开机广告
    public static final String WELCOME_INFO=APIURL+"/service/phone" ;//得到开机第几次
    /**
     * Differs from COLUMN_DETAIL_LIST only in its last segment: index here, simple there.
     */
    public static final String COLUMN_DETAIL_LIST2=APIURL+"/column/index" ;//头条 回头按照栏目信息
    public static final String INVITE_CODE=APIURL+"/service/promoter";  //获得1个成功的注册码
    public static final String INVITE_TESTING=APIURL+"/service/promotchk";  //检测是否填写注册码
    public static final String COMMENT_PUBLISH=APIURL+"/comment/publish";  //发表评论
    public static final String COMMENT_LIKE=APIURL+"/comment/like";  //评论点赞


    public static final String HOME_COLLECTS=APIURL+"/home/collects";  //别人的收藏
    public static final String HOME_COMMENTS=APIURL+"/home/comments";  //别人的评论
    public static final String HOME_DETAIL=APIURL+"/home/detail";  //别人的名人信息


    public static final String CUSTOM_FEEDBAK=APIURL+"/service/feedback";  //发送 意见反馈
    public static final String CUSTOM_HOTBACK=APIURL+"/service/hotfeedback";  //反馈回
    public static final String BANNER_LIST=APIURL+"/banner/index";  //广告位新接口

    /**
     * The statistic path group contains only this constant.
     */
    public static final String COUNT_RECORD =APIURL+"/statistic/record";  //新闻打开时间

    public static final String INTEGRAL_RELU=APIURL+"/member/task";  //试试赚积分
    public static final String HUODONG=APIURL+"/activity/index";  //活动
    public static final String HUODONG_ISCOLLECT=APIURL+"/activity/check";  //活动是否收藏
    /**
     * Identical string to ACTIVITY_COLLECT, so both constants reach one endpoint.
     */
    public static final String HUODONG_COLLECT=APIURL+"/activity/collect";//活动收藏取消收藏



    //******************提醒************************
    public static final String ORDER_THEME=APIURL+"/topic/subscribe";  //参数(主题ID，状态) 专题提醒

    //*******************************媒体号部分******************************************
    public static final String MEDIA_NEWS=APIURL+"/media/index";  //参数 媒体号下的新闻
    //******************************应用墙********************************************
    public static final String APPWALL=APIURL+"/service/appwall";  //参数 应用墙



    /**
     * TOPIC_MEDIA is under topic while ORDER_MEDIA is under media; both use the media term but hit
     * different paths.
     */
    public static final String TOPIC_MEDIA =APIURL+"/topic/media";  //专题关联媒体号
    public static final String ORDER_MEDIA =APIURL+"/media/subscribe";  //媒体号订阅
    public static final String ORDER_PAIXU=APIURL+"/article/sequence" ;//栏目排序
    public static final String CALENDAR_NEWS=APIURL+"/calendar/index" ;//专题日历

    public static  final String UPDATA = APIURL+"/service/update";//检测更新
    public static  final String TONGBU = APIURL+"/service/syninfo";//同步信息


    //视频接口
    public static  final String VIDEO_LIST = APIURL + "/video/index";//视频列表
    public static  final String VIDEO_COLLECT = APIURL+"/video/collect";//视频收藏
    public static  final String VIDEO_CLICK = APIURL+"/video/click";//视频顶
    public static  final String VIDEO_DETAIL = APIURL+"/video/check";//视频详情
    public static  final String VIDEO_COMMENT = APIURL+"/video/comment";//视频评论
    public static  final String VIDEO_LIKE = APIURL+"/video/like";//视频评论点赞
    /**
     * A separate path from VIDEO_LIKE: this one ends in comment_like, the same shape as
     * SPECIAL_COMMENT_LIKE.
     */
    public static  final String VIDEO_COMMENT_LIKE = APIURL+"/video/comment_like";
    //下载接口
    public static final String OFFLINE_DOWNLOAD = APIURL + "/download/index";//离线下载列表
    public static final String OFFLINE_DOWNLOAD_SPECIAL = APIURL + "/download/special";//离线下载专题详情
    public static final String OFFLINE_DOWNLOAD_COMMEND = APIURL + "/download/commend";//离线下载热门逻辑
    public static final String OFFLINE_DOWNLOAD_SPECIAL_NEWS = APIURL + "/download/sp_news";//离线下载专题新闻列表
    public static final String OFFLINE_NEWS = APIURL + "/download/news";//离线下载新闻详情
    //会议直播详情
    public static  final String  CONFERENCE_DETAIL = APIURL+"/conference/detail";//会议直播详情
    public static  final String  CONFERENCE_COLLECT = APIURL+"/conference/collect";//会议直播收藏


    /**
     * Member-scoped like USER_COLLECTS and SPECIAL_COLLECT_LIST, unlike VIDEO_COLLECT, which is
     * under the video path.
     */
    public static final String VIDEO_COLLECT_LIST = APIURL+"/member/video_collect";
    public static  final String   USER_COLLECTS =APIURL+"/member/mycollects";  //个人收藏
    public static  final String   USER_COMMENTS =APIURL+"/member/mycomments";  //个人评论
    //个人信息
    public static  final String USER_DETAIL = APIURL+"/member/detail";
    //signin
    public static  final String USER_SIGN_IN = APIURL+"/member/signin";

    //搜索新接口
    public static  final String SEARCH_NEWS = APIURL+"/article/searchs";  //搜索新接口
    /**
     * HOT_LIST uses its own hot path group rather than an article path.
     */
    public static  final String HOT_LIST = APIURL+"/hot/index";  //热点新闻
    //电子排期
    public static final String CALENDAR_SPECIAL = APIURL+"/calendar/cdate";//电子排期
    //头条首页
    public static  final String TOP_NEWS = APIURL+"/article/index";  //头条首页
    //新产品新接口
    public static  final String NEWPRODUCT_LIST = APIURL+"/newproduct/index";  //新产品列表
    /**
     * article/commend, not to be confused with OFFLINE_DOWNLOAD_COMMEND, which is
     * download/commend.
     */
    public static  final String FIRST_LIST = APIURL+"/article/commend";  //最新推荐
    public static  final String THEME_NEWS = APIURL+"/topic/index";  //专题
    //引导页
    public static final String GUIDE = APIURL+"/service/guide";//引导页
    public static final String GUIDE_SUB = APIURL+"/service/guide_sub";//引导页订阅
    public static final String GUIDE_SUB_SELECT = APIURL+"/service/guide_select";//引导页订阅选中项


    //新闻详情
    public static  final String NEWS_INFO = APIURL+"/article/info";  //新闻详情
    public static  final String NEWS_LIKE = APIURL+"/article/like";  //新闻详情赞
    public static  final String NEWS_COMMENT = APIURL+"/article/comment";  //新闻详情评论
    public static  final String NEWS_COLLECT = APIURL+"/article/collect";  //新闻收藏
    public static  final String NEWS_TOP = APIURL+"/article/top";
    public static  final String NEWS_CHECK = APIURL+"/article/check";  //新闻点赞评论收藏信息加载
    public static  final String NEWS_SHARE = APIURL+"/article/forward";  //新闻分享
    /**
     * Path ends in ajax_relate, unlike the other article detail actions that use single words.
     */
    public static final String NEWS_MORE = APIURL+"/article/ajax_relate";//新闻详情更多推荐
    //专题文章
    public static final String SPECIAL_RELATIVELY_NEWS = APIURL+"/special/cachenews";//专题文章登录
    //订阅新闻
    public static final String TAB_NEWS = APIURL+"/article/subscribe";//订阅新闻
    /**
     * TAB_NEWS and SUB_NEWS are both article paths, differing only as subscribe versus subindex.
     */
    public static final String SUB_NEWS = APIURL+"/article/subindex";//订阅adapter新闻
    //订阅新闻
    public static final String COLUMN_LIST = APIURL+"/column/myindex";//订阅新闻的政策
    //订阅新闻
    public static final String SUB_COLUM_LIST = APIURL+"/column/subindex";//订阅adapter新闻的政策
    /**
     * One of three subscribe paths, alongside ORDER_MEDIA under media and ORDER_THEME under topic.
     */
    public static final String SUB_COLUMN = APIURL+"/column/subscribe";//栏目订阅
    //专题列表
    public static final String SPECIAL_LIST = APIURL+"/special/index";//专题列表
    //用户专题收藏列表
    public static final String SPECIAL_COLLECT_LIST = APIURL + "/member/special_collect";
    //专题点赞
    public static final String SPECIAL_ZAN = APIURL+"/special/like";//专题点赞
    //专题评论
    public static final String SPECIAL_COMMENT = APIURL+"/special/news_reply";//专题评论---newsDetail
    //专题评论点赞
    public static final String SPECIAL_COMMENT_LIKE = APIURL+"/special/comment_like";//专题评论点赞
    /**
     * Member-scoped, unlike SPECIAL_COMMENT, which is under the special path.
     */
    public static final String COMMENT_SPECIAL = APIURL+"/member/special_comment";//获取专题评论
    //专题收藏
    public static final String SPECIAL_COLLECT = APIURL+"/special/collect";//专题收藏
    //专题分享
    public static final String SPECIAL_SHARE = APIURL+"/special/forward";//专题分享
    //专题信息
    public static final String SPECIAL_CHECK = APIURL+"/special/check";//专题信息
    //订阅列表
    public static final String SUB_LIST_NEW = APIURL+"/subscribe/index";//订阅新列表
    /**
     * Shares the news_reply segment with SPECIAL_COMMENT but sits under member instead of special.
     */
    public static  final String   MY_COMMENT =APIURL+"/member/news_reply";  //参数(会员ID)
    public static  final String   MY_COLLECT =APIURL+"/member/news_collect";  //参数(会员ID)

}
