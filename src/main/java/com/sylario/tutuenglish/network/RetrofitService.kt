/*
 * Declares the app's HTTP API as a Retrofit interface, where each method is bound to one endpoint
 * path relative to the base URL of the Retrofit instance that implements it. Every call returns an
 * RxJava Observable. Subscribing to it sends the request and emits the response body, decoded by
 * the configured converter into a Result wrapper around the typed payload. Inputs reach the server
 * in four ways: as @Body objects or maps serialized by that converter, as @Path segments placed
 * into the URL, as @Query parameters, or as multipart parts for file upload.
 */
package com.sylario.tutuenglish.network

import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.course.AdPopups
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.course.Bag
import com.sylario.tutuenglish.data.course.Banner
import com.sylario.tutuenglish.data.course.BigCustomsResp
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.course.CourseDetail
import com.sylario.tutuenglish.data.course.CourseListTop
import com.sylario.tutuenglish.data.course.CourseListUnitAndPart
import com.sylario.tutuenglish.data.course.HomeCourseListItem
import com.sylario.tutuenglish.data.course.HomeElement
import com.sylario.tutuenglish.data.course.VacationGiftResp
import com.sylario.tutuenglish.data.learn.BookBanner
import com.sylario.tutuenglish.data.learn.LearnUnitPart
import com.sylario.tutuenglish.data.learn.StudyCenterCourse
import com.sylario.tutuenglish.data.mine.AboutUs
import com.sylario.tutuenglish.data.mine.BindPoneReq
import com.sylario.tutuenglish.data.mine.DeviceBindReq
import com.sylario.tutuenglish.data.mine.ExchangeCodeResp
import com.sylario.tutuenglish.data.mine.FeedBackReq
import com.sylario.tutuenglish.data.mine.InviteUrl
import com.sylario.tutuenglish.data.mine.InviteUser
import com.sylario.tutuenglish.data.mine.LearnRecordListResp
import com.sylario.tutuenglish.data.mine.LearnRecordSummaryResp
import com.sylario.tutuenglish.data.mine.LoginByPwdReq
import com.sylario.tutuenglish.data.mine.LoginBySmsReq
import com.sylario.tutuenglish.data.mine.PartShareData
import com.sylario.tutuenglish.data.mine.PassRecordAddReq
import com.sylario.tutuenglish.data.mine.PasswordReq
import com.sylario.tutuenglish.data.mine.RechargeRecordReq
import com.sylario.tutuenglish.data.mine.RegisterReq
import com.sylario.tutuenglish.data.mine.SmsCheckReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.data.mine.ThirdLoginReq
import com.sylario.tutuenglish.data.mine.UpdateUserInfoReq
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.data.mine.UserMarkResp
import com.sylario.tutuenglish.data.mine.VersionResp
import com.sylario.tutuenglish.data.mine.VersionUpdateReq
import com.sylario.tutuenglish.data.pay.Data
import com.sylario.tutuenglish.data.pay.HuaWeiOrderInfo
import com.sylario.tutuenglish.data.pay.MemberAct
import com.sylario.tutuenglish.data.pay.MemberLevel
import com.sylario.tutuenglish.data.pay.OppoOrderInfo
import com.sylario.tutuenglish.data.pay.OrderCreateReq
import com.sylario.tutuenglish.data.pay.PageHelper
import com.sylario.tutuenglish.data.pay.VivoOrderInfo
import com.sylario.tutuenglish.data.pay.WXOrderInfo
import com.sylario.tutuenglish.data.pay.ZhiFuBaoOrderInfo
import com.sylario.tutuenglish.data.practice.BigCustomsCompleteReq
import com.sylario.tutuenglish.data.practice.PracticeComplete
import com.sylario.tutuenglish.data.practice.PracticeCompleteReq
import com.sylario.tutuenglish.data.practice.SimpleSpeakingResp
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.data.practice.TestIntroduce
import com.sylario.tutuenglish.data.primarySchool.BookVersionResp
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.view.music.album.Album
import com.sylario.tutuenglish.view.music.song.Song

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit Observables are cold, so each subscription issues a fresh request, and two subscribers
 * mean two calls to the server. Five order methods share the path "order/create" and differ only
 * in the declared result type. The same endpoint's payload is therefore decoded into the shape a
 * given payment channel needs, and the caller must pick the method whose type matches that
 * channel. The logout and aboutUs methods send a bare String as the body, so what goes over the
 * wire depends on how the converter encodes a String.
 */
interface RetrofitService {
    /**
     * 发送短信
     */
    @POST("sms/send")
    fun smsSend(@Body mobile: SmsSendReq): Observable<Result<String>>

    /**
     * 校验短信验证码
     */
    @POST("sms/check")
    fun smsCheck(@Body req: SmsCheckReq): Observable<Result<UserInfo>>

    /**
     * 重置密码
     */
    @POST("user/resetPassword")
    fun reset(@Body registerReq: RegisterReq): Observable<Result<String>>

    /**
     * 设置密码
     */
    @POST("user/password/set")
    fun setPassword(@Body req: PasswordReq): Observable<Result<String>>

    /**
     * 修改密码
     */
    @POST("user/password/update")
    fun updatePassword(@Body req: PasswordReq): Observable<Result<String>>

    /**
     * 注册
     */
    @POST("user/register")
    fun register(@Body registerReq: RegisterReq): Observable<Result<String>>


    /**
     * 密码登录
     *
     * @return Observable<Result<UserInfo>>
     */
    @POST("user/login/password")
    fun login(@Body loginByPwdReq: LoginByPwdReq): Observable<Result<UserInfo>>

    /**
     * 验证码登录
     *
     */
    @POST("user/login/sms")
    fun smsLogin(@Body req: LoginBySmsReq): Observable<Result<UserInfo>>

    /**
     * 第三方登录
     */
    @POST("user/third/login")
    fun thirdLogin(@Body req: ThirdLoginReq): Observable<Result<UserInfo>>

    /**
     * 判断是否绑定微信
     */
    @GET("wechat/isCombined")
    fun isBindWeChat(): Observable<Result<Int>>

    /**
     * 绑定手机
     *
     * @return Observable<Result<String>>
     */
    @POST("user/bind/mobile")
    fun bindPhone(@Body bindPoneReq: BindPoneReq): Observable<Result<String>>

    /**
     * 一键登录
     */
    @POST("user/fast/login")
    fun fastLogin(@Body map: Map<String, String>): Observable<Result<UserInfo>>

    /**
     * 获取一键登录的手机号
     */
    @POST("user/fast/mobile")
    fun getFastLoginMobile(@Body map: Map<String, String>): Observable<Result<String>>

    /**
     * 退出登录接口
     *
     * @return Observable<Result<String>>
     */
    @POST("user/logout")
    fun logout(@Body token: String): Observable<Result<String>>

    /**
     * 注销账号
     */
    @POST("user/cancellation")
    fun accountCancellation(): Observable<Result<Int>>

    /**
     * 获取用户信息
     *
     * @return Observable<Result<UserInfo>>
     */
    @GET("user/info")
    fun getUserInfo(): Observable<Result<UserInfo>>

    /**
     * 完善/更新用户信息接口
     * @param updateUserInfoReq 用户信息参数
     * @return Observable<Result<UserInfo>>
     */
    @POST("user/update")
    fun updateUserInfo(@Body updateUserInfoReq: UpdateUserInfoReq): Observable<Result<UserInfo>>

    /**
     * 提交用户信息
     */
    @POST("user_information/save")
    fun saveUserInfo(@Body req: UpdateUserInfoReq): Observable<Result<UserInfo>>

    /**
     * 上传文件
     *
     * @param parts List<MultipartBody.Part>
     * @return Observable<Result<String>>
     */
    @Multipart
    @POST("file/upload")
    fun uploadFiles(
        @Part parts: List<MultipartBody.Part>
    ): Observable<Result<String>>


    /**
     * 获取购买的课程列表
     *
     * @return Observable<Result<List<Course>>>
     */
    @POST("user/course/list")
    fun getBuyCourse(): Observable<Result<List<Course>>>

    /**
     * 获取首页列表
     * @return Observable<Result<HomeElement>>
     */
    @GET("home/contentList")
    fun getHomeElement(): Observable<Result<HomeElement>>

    /**
     * 获取首页banner
     * @return Observable<Result<Banner>>
     */
    @GET("home/banner")
    fun getBanner(): Observable<Result<Banner>>

    /**
     * 获取首页便捷导航
     * @return Observable<Result<List<Bag>>>
     */
    @GET("home/quickNav")
    fun getNavigate(): Observable<Result<List<Bag>>>

    /**
     * 插屏广告
     */
    @GET("adPopups/check")
    fun getAdPopups(): Observable<Result<List<AdPopups>>>

    /**
     * 获取大关的关卡信息
     * @param partId String
     * @return Observable<Result<BigCustomsResp>>
     */
    @GET("level/{partId}")
    fun getBigCustomsPassData(@Path("partId") partId: String): Observable<Result<BigCustomsResp>>

    /**
     * 大关解锁录入数据接口
     * @param req BigCustomsCompleteReq
     * @return Observable<Result<Map<String, String>>>
     */
    @POST("level/commit")
    fun commitBigCustomsRecord(@Body req: BigCustomsCompleteReq): Observable<Result<Map<String, String>>>

    /**
     * 上报大关的游玩记录
     * @param partId String
     * @return Observable<Result<PracticeComplete>>
     */
    @POST("level/report/{partId}")
    fun reportBigCustoms(@Path("partId") partId: String): Observable<Result<PracticeComplete>>

    /**
     * 获取购买课程的信息
     * @param id String
     * @return Observable<Result<List<Course>>>
     */
    @GET("buyPage/pkg/{pkgId}")
    fun getLevelCourse(@Path("pkgId") id: String): Observable<Result<List<Course>>>


    /**
     * 获取系统继续购买的课程列表
     * @param id String
     * @return Observable<Result<List<Course>>>
     */
    @GET("buyPage/pkgCont/{buyPageId}")
    fun getSysContinueBuyCourse(@Path("buyPageId") id: String): Observable<Result<List<Course>>>

    /**
     * 获取购买的课程信息
     * @param partId String
     * @return Observable<Result<CourseDetail>>
     */
    @GET("buyPage/{id}")
    fun getBuyPage(@Path("id") partId: String): Observable<Result<CourseDetail>>

    /**
     * 购买课程信息确认
     * @param buyPageId String
     * @param pkgId String
     * @return Observable<Result<CourseDetail>>
     */
    @GET("buyPage/pkgConfirm/{buyPageId}/{pkgId}")
    fun buyCourseConfirm(
        @Path("buyPageId") buyPageId: String,
        @Path("pkgId") pkgId: String
    ): Observable<Result<CourseDetail>>

    /**
     * 系统大礼包继续购买确认
     * @param buyPage String
     * @param buyPageContId String
     * @return Observable<Result<CourseDetail>>
     */
    @GET("buyPage/pkgContConfirm/{buyPage}/{buyPageContId}")
    fun buySysContinueCourseConfirm(
        @Path("buyPage") buyPage: String,
        @Path("buyPageContId") buyPageContId: String
    ): Observable<Result<CourseDetail>>

    /**
     * 获取用户的购买课程的tag
     * @return Observable<Result<UserMarkResp>>
     */
    @GET("user/tags")
    fun getUserMark(): Observable<Result<UserMarkResp>>

    /**
     * 获取接口状态
     */
    @GET("dynamic/settings/getApiState")
    fun getApiState(): Observable<Result<Boolean>>

    /**
     * 获取金币数量
     * @return Observable<Result<Float>>
     */
    @GET("coin/count")
    fun getGold(): Observable<Result<Float>>

    /**
     * 获取金币汇总
     * @return Observable<Result<String>>
     */
    @GET("coin/summary")
    fun getGoldSummary(): Observable<Result<String>>

    /**
     * 获取游戏课程
     *
     * @param partId 课程id
     * @return Observable<Result<List<Subject>>>
     */
    @GET("level/loadGame/{partId}/{levelId}")
    fun getCourseData(
        @Path("partId") partId: String,
        @Path("levelId") levelId: String
    ): Observable<Result<List<Subject>>>

    /**
     * 获取练习题
     *
     * @param practiceId 练习题id
     * @return Observable<Result<List<Subject>>>
     */
    @GET("game/mess/{id}")
    fun getPractice(@Path("id") practiceId: String): Observable<Result<List<Subject>>>

    /**
     * 获取练习完成后的结果
     *
     * @return Observable<Result<PracticeComplete>>
     */
    @POST("game/commit")
    fun getPracticeComplete(@Body practiceCompleteReq: PracticeCompleteReq): Observable<Result<PracticeComplete>>

    /**
     * 保存选择的配置课本
     *
     * @param bookId
     */
    @GET("user/choose/practice/{bookId}")
    fun choosePracticeBook(@Path("bookId") bookId: Long): Observable<Result<String>>

    /**
     * 提交测试信息
     * @param answers 测试记录
     * @return Observable<Result<String>>
     */
    @POST("test/commit")
    fun getTestComplete(@Body answers: List<Answer>): Observable<Result<String>>

    /**
     * 反馈
     */
    @POST("user/feedBack")
    fun feedback(@Body req: FeedBackReq): Observable<Result<String>>

    /**
     * 解锁暑假有礼
     */
    @POST("course/summerSpree/unlock")
    fun unLockSummerSpree(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 获取暑假有礼的链接配置
     */
    @GET("course/summerSpree")
    fun getSummerSpree(): Observable<Result<VacationGiftResp>>

    /**
     * 获取暑假有礼动画的奖励
     */
    @POST("course/summerSpree/receive")
    fun getVacationGift(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 获取上传Token
     *
     * @return Observable<Result<String>>
     */
    @GET("storage/up")
    fun getUploadToken(): Observable<Result<String>>

    /**
     * 测试信息
     *
     * @return Observable<Result<TestIntroduce>>
     */
    @GET("test/info")
    fun getTestInfo(): Observable<Result<TestIntroduce>>

    /**
     * 获取提示语集合
     * @return Observable<Result<List<String>>>
     */
    @GET("user/tips")
    fun getTips(): Observable<Result<List<String>>>

    /**
     * 获取邀请海报
     * @return Observable<Result<InviteUrl>>
     */
    @GET("user/invite")
    fun getInvitePoster(): Observable<Result<InviteUrl>>

    /**
     * 获取邀请记录
     * @return Observable<Result<List<InviteUser>>>
     */
    @GET("user/invite/list")
    fun getInviteRecord(): Observable<Result<List<InviteUser>>>

    /**
     * 获取关于我们内容
     */
    @POST("about_us/latestOne")
    fun aboutUs(@Body token: String): Observable<Result<AboutUs>>

    /**
     * 添加通关记录
     * @param req PassRecordAddReq
     * @return Observable<Result<String>>
     */
    @POST("user/pass/record/add")
    fun addPassRecord(@Body req: PassRecordAddReq): Observable<Result<String>>

    /**
     * 获取课程试听列表
     * @return Observable<Result<CourseListTop>>
     */
    @GET("home/series")
    fun getCourseListTop(
        @Query("type") type: Int,
        @Query("id") bookId: String
    ): Observable<Result<CourseListTop>>

    /**
     * 获取课程UnitPart列表
     * @return Observable<Result<List<CourseListUnitAndPart>>>
     */
    @GET("home/book/{id}")
    fun getCourseListUnitAndPart(@Path("id") bookId: Int): Observable<Result<List<CourseListUnitAndPart>>>

    /**
     * 获取首页跳转列表信息
     * @return Observable<Result<List<HomeCourseListItem>>>
     */
    @GET("home/jumpUrl")
    fun homeCourseList(): Observable<Result<List<HomeCourseListItem>>>

    /**
     * 引导页获取覆盖的默认图会用的字段
     */
    @GET("user/login/page")
    fun getLoginImage(): Observable<Result<Map<String, String>>>

    /**
     * 获取体验配置
     */
    @GET("home/expeSetting")
    fun getExpSetting(): Observable<Result<Map<String, String>>>

    /**
     * 获取会员类别列表
     */
    @GET("user/level/list")
    fun getUserLevelList(): Observable<Result<List<MemberLevel>>>

    /**
     * 获取活动列表
     */
    @GET("activity/list")
    fun getActivity(): Observable<Result<List<MemberAct>>>

    /**
     * 华为下单sdk获取内购商品参数
     *
     */
    @POST("order/create")
    fun huaWeiOrderCreate(@Body orderCreateReq: OrderCreateReq): Observable<Result<HuaWeiOrderInfo>>

    /**
     * OPPO 服务端下单
     */
    @POST("order/create")
    fun oppoOrderCreate(@Body orderCreateReq: OrderCreateReq): Observable<Result<OppoOrderInfo>>

    /**
     * vivo 服务端下单
     */
    @POST("order/create")
    fun vivoOrderCreate(@Body orderCreateReq: OrderCreateReq): Observable<Result<VivoOrderInfo>>

    /**
     * 支付宝服务端下单
     */
    @POST("order/create")
    fun zhiFuBaoOrderCreate(@Body orderCreateReq: OrderCreateReq): Observable<Result<ZhiFuBaoOrderInfo>>

    /**
     * 微信服务端下单
     */
    @POST("order/create")
    fun wxOrderCreate(@Body orderCreateReq: OrderCreateReq): Observable<Result<WXOrderInfo>>

    /**
     * 支付宝用户发起支付请求
     */
    @POST("pay_order/ali_order")
    fun requestZhiFuBaoPay(@Body orderCreateReq: OrderCreateReq): Observable<Result<String>>

    /**
     * 微信用户发起支付请求
     */
    @POST("pay_order/wechat_order")
    fun requestWeChatPay(@Body orderCreateReq: OrderCreateReq): Observable<Result<WXOrderInfo>>

    /**
     * 获取充值记录
     */
    @POST("order/list")
    fun getRechargeRecord(@Body req: RechargeRecordReq): Observable<Result<PageHelper<Data>>>

    /**
     * 校验兑换码
     */
    @GET("redeemCode/verify/{code}")
    fun checkExchangeCode(@Path("code") code: String): Observable<Result<ExchangeCodeResp>>

    /**
     * 绑定兑换码添加课程
     */
    @POST("redeemCode/redeemCourse")
    fun bindExchangeCourse(@Body map: Map<String, String>): Observable<Result<Course>>

    /**
     * 绑定兑换码添加套餐课程
     */
    @POST("redeemCode/redeemPkgCourse")
    fun bindSetMealExchangeCourse(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 绑定兑换码添加课程标签
     */
    @POST("redeemCode/redeemUserTag")
    fun bindTagExchangeCourse(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 兑换码兑换会员
     */
    @POST("redeemCode/redeemVip")
    fun exchangeVip(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 学习中心左侧课本tab列表
     */
    @GET("studycenter/course")
    fun getLeftCourseList(): Observable<Result<StudyCenterCourse>>

    /**
     * 学习中心课程列表
     */
    @GET("studycenter/units/{id}")
    fun getLearnCourseList(@Path("id") bookId: Int): Observable<Result<LearnUnitPart>>

    /**
     * 获取课本banner信息
     */
    @GET("studycenter/classBanner/{textbookId}")
    fun getBookBanner(@Path("textbookId") bookId: Int): Observable<Result<BookBanner>>

    /**
     * 获取学习记录的总数据
     */
    @GET("practice/part/studyRec/upInfo")
    fun getLearnRecordSummary(): Observable<Result<LearnRecordSummaryResp>>

    /**
     * 获取学习记录的列表的子项数据
     */
    @GET("practice/part/studyRec/downList")
    fun getLearnRecordList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<Result<PageHelper<LearnRecordListResp>>>

    /**
     * 获取广告
     * @return Observable<Result<List<Advertisement>>>
     */
    @GET("advertisement/pull")
    fun getAdvertisement(@Query("positionType") advertisement: String): Observable<Result<List<Advertisement>>>

    /**
     * 标记弹窗广告
     * @return Observable<Result<String>>
     */
    @GET("adPopups/mark/{adId}")
    fun getAdMark(@Path("adId") id: Int): Observable<Result<String>>

    /**
     * 获取音乐专辑列表
     * @return Observable<Result<List<Album>>>
     */
    @POST("music/album/list")
    fun getAlbumList(): Observable<Result<List<Album>>>

    /**
     * 获取专辑中的音乐列表
     * @return Observable<Result<List<Song>>>
     */
    @POST("music/album/music")
    fun getMusicList(@Body map: Map<String, String>): Observable<Result<List<Song>>>

    /**
     * 获取课本版本列表
     * @return Observable<Result<BookVersionResp>>
     */
    @GET("psTextbook/bookVersion")
    fun getPrimarySchoolBookOne(): Observable<Result<BookVersionResp>>

    /**
     * 获取课本列表
     * @return Observable<Result<BookVersionResp>>
     */
    @GET("psTextbook/bookList/{versionId}")
    fun getPrimarySchoolBookTwo(@Path("versionId") versionId: Int): Observable<Result<BookVersionResp>>

    /**
     * 绑定学习的课本
     * @return Observable<Result<Any>>
     */
    @POST("psTextbook/updateLearningBook")
    fun bindBook(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 是否绑定过课本
     * @return Observable<Result<Map<String, String>>>
     */
    @GET("psTextbook/checkBinding")
    fun hasBindPrimarySchoolBook(): Observable<Result<Map<String, String>>>

    /**
     * 提交口语评测记录
     * @return Observable<Result<Any>>
     */
    @POST("user/speakingRecs")
    fun speakingRecs(@Body map: Map<String, Int>): Observable<Result<Any>>

    /**
     * 收藏音乐
     * @return Observable<Result<Any>>
     */
    @POST("music/add/collection")
    fun favouriteMusic(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 取消收藏音乐
     * @return Observable<Result<Any>>
     */
    @POST("music/remove/collection")
    fun unFavouriteMusic(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 上报时间
     * @return Observable<Result<String>>
     */
    @POST("sign/commit")
    fun getStudyTime(): Observable<Result<String>>

    /**
     * 查询本周的口语评测记录
     * @return Observable<Result<SimpleSpeakingResp>>
     */
    @GET("user/simpleSpeakingRecs")
    fun simpleSpeakingRecs(): Observable<Result<SimpleSpeakingResp>>

    /**
     * 打卡
     * @return Observable<Result<String>>
     */
    @GET("sign/do")
    fun doPunch(): Observable<Result<String>>

    /**
     * 保存关卡状态
     *
     * @param map 状态参数
     * @return Observable<Result<Any>>
     */
    @POST("game/savePartStatus")
    fun savePartStatus(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 获取game状态
     *
     * @param partId 课程id
     * @return Observable<Result<Map<String, String>>>
     */
    @GET("game/getPartStatus/{partId}")
    fun getPartStatus(@Path("partId") partId: String): Observable<Result<Map<String, String>>>

    /**
     * 获取分享数据
     *
     * @return Observable<Result<PartShareData>>
     */
    @GET("share/mess")
    fun getShareData(): Observable<Result<PartShareData>>

    /**
     * 分享打卡
     *
     * @return Observable<Result<Any>>
     */
    @POST("share/punchCard")
    fun sharePunchCard(@Body map: Map<String, String>): Observable<Result<Any>>

    /**
     * 检查版本更新
     */
    @POST("app/update")
    fun checkVersion(@Body req: VersionUpdateReq): Observable<Result<VersionResp>>

    /**
     * 获取设备类型
     */
    @POST("user/deviceType")
    fun getDeviceType(@Body map: Map<String, String>): Observable<Result<String>>

    /**
     * 设备绑定码绑定
     */
    @POST("user/invitedDevice")
    fun bindDevice(@Body req: DeviceBindReq): Observable<Result<Any>>
}
