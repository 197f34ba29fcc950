/*
 * Sets up process-wide services when the application object is created: the default
 * pull-to-refresh header, log format, share keys, the speech scoring engine, analytics, one-tap
 * login, a global serif font, ExoPlayer media caches and an upload manager. The init block runs
 * the steps that need no Context, and onCreate runs everything that does. onCreate stores this
 * instance, the shared preferences, both caches and the upload manager in companion fields so
 * other code can reach them statically. Those lateinit fields throw if read before onCreate
 * assigns them, and later steps in onCreate rely on fields that earlier steps set.
 */
package com.sylario.tutuenglish

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.StrictMode

import cn.jiguang.verifysdk.api.JVerificationInterface

import com.billy.android.loading.Gloading
import com.constraint.AudioTypeEnum
import com.constraint.CoreProvideTypeEnum
import com.sylario.common_library.base.BaseApplication
import com.sylario.common_library.utils.PermissionUtils
import com.sylario.tutuenglish.adapter.loading.GlobalAdapter
import com.sylario.tutuenglish.util.PlatformUtils
import com.sylario.tutuenglish.widgets.CustomHeader
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.xs.SingEngine

import java.io.File
import java.lang.reflect.Field

import me.jessyan.autosize.AutoSizeConfig

class TuTuApplication : BaseApplication() {

    /**
     * Built once in the init block and only passed to the logger in onCreate, so the format is
     * fixed before any log adapter exists.
     */
    private val formatStrategy: FormatStrategy

    init {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)//全局设置主题颜色
            // The creator runs each time a SmartRefreshLayout needs a header, so every refresh
            // layout that sets no header of its own gets a CustomHeader tinted with the primary
            // color.
            CustomHeader(context)
        }

        // methodCount(0) drops the call-stack section from each entry, so methodOffset has no
        // visible effect unless the count is raised.
        formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(true)  // (Optional) Whether to show thread info or not
            .methodCount(0)         // (Optional) How many method line to show
            .methodOffset(7)        // (Optional) Hides internal method calls up to offset
            .tag("TUTU_lOG")   // (Optional) Global tag for every log
            .build()

        // These calls only register keys with the share library and take no Context, which is why
        // they can run in the constructor.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setWXFileProvider("com.sylario.tutuenglish.fileProvider")
    }

    companion object {
        // 记录当前app对象，用户全局context的获取
        lateinit var tuTuApplication: TuTuApplication

        // 当前屏幕的密度
        var density = -1.0f

        lateinit var verificationCodeSp: SharedPreferences

        lateinit var videoCache: CacheDataSourceFactory  //视频的缓存
        lateinit var audioCache: CacheDataSourceFactory  //音频的缓存

        lateinit var uploadManager: UploadManager   //上传管理类
    }

    lateinit var engine: SingEngine

    override fun onCreate() {
        super.onCreate()
        // Must stay before initEngine, which passes tuTuApplication to SingEngine.newInstance;
        // reading the lateinit field before this assignment would throw.
        tuTuApplication = this

        verificationCodeSp = getSharedPreferences("VerificationCode", Context.MODE_PRIVATE)

        engine = initEngine()

        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))

         //AutoSize 选项
        configUnits()

        //加载失败时的默认控件
        Gloading.initDefault(GlobalAdapter(this))

        initUMeng()

        setFont()

        //初始化一键登录，验证码登录
        JVerificationInterface.init(this)
        //关闭调试模式（true：打开，false：关闭）
        JVerificationInterface.setDebugMode(false)

        // 设置不含检测项的 VmPolicy（之后调用的 detectFileUriExposure 不会生效）
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        PlatformUtils.initApplication(this)

        initCache()
        initUpload()
    }

    private fun initUMeng() {
        UMConfigure.preInit(
            this,
            getMetaDataByName("UMENG_APPKEY"),
            getMetaDataByName("UMENG_CHANNEL")
        )
        UMShareAPI.get(this)

        UMConfigure.setLogEnabled(false)
        // Full analytics init runs only when READ_PHONE_STATE is already granted. Otherwise this
        // launch stops at preInit, and nothing here runs init again after a later grant.
        if (PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            UMConfigure.init(this, 1, "YOUR_UMENG_PUSH_SECRET")
        }
    }

    /**
     * AutoSize 第三方的库
     * 以什么Fragment为主进行布局放大的比例,默认是false,自定义的是true
     */
    private fun configUnits() {
        AutoSizeConfig.getInstance()
            //是否排除字体的尺寸缩放
            .setExcludeFontScale(true)
            .setCustomFragment(true)
    }

    // 字评价引擎的初始化
    private fun initEngine(): SingEngine {
        // The folder path ends with a separator, so the engine's WAV files are written inside
        // cacheDir/record/.
        val singEngine = SingEngine.newInstance(tuTuApplication)
        //注意这里的位置支持绝对路径
        var strCacheFolder = cacheDir.absolutePath + File.separator + "record/"
        singEngine.setWavPath(strCacheFolder) // 设置音频路径

        singEngine.audioType = AudioTypeEnum.WAV  // WAV和MP3

        singEngine.serverType = CoreProvideTypeEnum.CLOUD  // 设置服务器类型 云或者离线：CLOUD 表示云，LOCAL表示离线

        singEngine.serverTimeout = 5000 // 超时时间

        singEngine.setOpenVad(true, "vad.0.1.bin")    // 配置前断句后断句，这里可配true或者false 模型名字可以任意
        // Both silence windows are 5 * 1000 = 5000 ms, the same length as the server timeout set
        // above.
        singEngine.frontVadTime = 5 * 1000    // единица:mc前部静默检测时长
        singEngine.backVadTime = 5 * 1000   //единица:мс 后部静默检测时长

        val initCfg: String? = singEngine.buildInitJson("YOUR_SING_APP_ID", "YOUR_SING_SECRET_KEY") // 构建json文本
        singEngine.newCfg = initCfg // 配置json
        // createEngine comes last because it needs newCfg, which already holds the JSON built from
        // the ids.
        singEngine.createEngine()
        return singEngine
    }

    // 设置全局字体
    private fun setFont() {
        val typeface: Typeface = Typeface.createFromAsset(assets, "fonts/opensans_regular.ttf")
        // Replaces the static Typeface.SERIF by reflection, so views that use the serif family
        // draw with the bundled font. If the asset is missing, createFromAsset throws and onCreate
        // fails.
        val field: Field = Typeface::class.java.getDeclaredField("SERIF")
        field.isAccessible = true
        field[null] = typeface
    }

    /**
     * 缓存初始化
     */
    private fun initCache() {
        //音视频的缓存
        videoCache = CacheDataSourceFactory(
            SimpleCache(
                File(cacheDir, "videoCache"),
                LeastRecentlyUsedCacheEvictor(500 * 1024 * 1024L), //500M
                ExoDatabaseProvider(this)
            ), DefaultDataSourceFactory(baseContext, Util.getUserAgent(baseContext, "TuTuEnglish"))
        )

        // Audio gets its own directory because one SimpleCache folder can be owned by only one
        // instance. Each cache evicts least recently used data once it passes 500 * 1024 * 1024 =
        // 524,288,000 bytes.
        audioCache = CacheDataSourceFactory(
            SimpleCache(
                File(cacheDir, "audioCache"),
                LeastRecentlyUsedCacheEvictor(500 * 1024 * 1024L), //500M
                ExoDatabaseProvider(this)
            ), DefaultDataSourceFactory(baseContext, Util.getUserAgent(baseContext, "TuTuEnglish"))
        )
    }

    // 初始化七牛云上传文件的认证
    private fun initUpload() {
        // Files above the 1,048,576-byte threshold are sent in 524,288-byte chunks, so a
        // 3,145,728-byte file goes up as six chunks.
        val config = Configuration.Builder()
            .chunkSize(512 * 1024) // 分片上传时，每片的大小
            .putThreshhold(1024 * 1024) // 启用分片上传阀值
            .connectTimeout(10) // 链接超时，单位秒
            .useHttps(Config.BASE_URL.startsWith("https")) // 是否使用https上传域名（上传到 Config.BASE_URL 的服务器，与其协议一致）
            .responseTimeout(60) // 服务器响应超时，单位秒
            .zone(FixedZone(arrayOf(java.net.URI(Config.BASE_URL).authority))) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
            .build()

        // 重用uploadManager。一般地，只需要一个uploadManager 实例即可，大量间隔性图片上传可以共用一个
        uploadManager = UploadManager(config, 3)
    }

    /**
     * 获取Manifest文件中的参数
     */
    private fun getMetaDataByName(metaName: String): String {
        // A missing key yields the default "". A missing meta-data bundle or a failed lookup
        // throws, and the catch also returns "", so callers never get null.
        return try {
            val appInfo = packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            appInfo.metaData.getString(metaName, "")
        } catch (e: Exception) {
            ""
        }
    }
}
