/*
 * Holds app-wide values as static fields: fixed port numbers, a multicast address, broadcast
 * action names, device-type codes and command strings, plus fields without final (screen size,
 * density, the config and local-network flags, device ip and id, the last RF send time) that any
 * class can overwrite at runtime. Because every field is static, there is one copy per process, so
 * a value written by one screen is the value every other screen reads.
 */
package com.telbevan.smarthome.constant;

public class Constant {
	
	/**
	 * 窗口的宽度
	 */
	public static int SCREEN_WIDTH;
	/**
	 * 窗口的高度
	 */
	public static int SCREEN_HEIGHT;
	
	/**
	 * Has no initializer, so it reads 0.0f until some code assigns it, and any size scaled by it
	 * before then comes out as zero.
	 */
	public static float density;

	/**
	 * 智能配置UDP广播使用的端口号
	 */
	public static int SMART_CONFIG_PORT = 15000;
	
	/**
	 * UDP组播地址
	 */
	public static final String MULTICASTHOST = "224.0.0.1";
	/**
	 * 智能配置成功后返回的标志字符串
	 */
	public static final String CONFIG_SUCCESS="RMTSMARTCONFIGACK";
	/**
	 * LOG标志
	 */
    public static String TAG = "SmartHome";

	/**
	 * Device-type code strings, kept exactly as written; compare them by string value.
	 */
	public static final String TYPE_PLUG = "HD1";
	public static final String TYPE_INFRA = "HD0";
	public static final String TYPE_CLEANER = "HD8";
	/**
	 * 是否进入配置处理
	 */
	public static boolean Is_Config = false;
	/**
	 * 判断是否是局域网状态
	 */
	public static boolean IsLocal = false;
	/**
	 * 设备返回的的ip地址或者本地设置的ip地址
	 */
	public static String DEVICE_IP;
	/**
	 * 设备返回的设备id或者本地设置的设备id
	 */
	public static String DEVICE_ID;
	
	/**
	 * 设备id
	 */
	public static String DID;
	
	/**
	 * Socket本地端口号
	 */
	public static int COMMUNICATION_PORT = 6002;
	/**
	 * 在服务执行的service路径
	 */
	public static final String Long_Socket="com.telbevan.smarthome.common.BackService";

	/**
	 * PATH and PATH1 stay null until assigned at runtime, unlike PATH3 and PATH_URL, which are
	 * fixed when the class loads.
	 */
	public static String PATH;

	public static String PATH1;

	public static final String PATH3="http://203.0.113.10:6001";

	/**
	 * 设置开启局域网时设备可以接受UDP广播的端口号
	 */
	public static final int DATA_SOCKET_PORT = 15100;
	/**
	 * 设置开启局域网时， 设备给APP回传TCP连接的服务器端口号
	 */
	public static final int DATA_TCP_PORT = 15101;

	/**
	 * 外网的连接的url地址
	 */
	public static final String PATH_URL=System.getProperty("smarthome.server.url", "http://query.devicehub.example:6001");
	/**
	 * 设备发现的探测的端口号
	 */
	public static final int DEVICE_PROBE_PORT = 15002;

	/**
	 * 设备控制数据
	 */
	public static final String DATA_TIMING_OFF="03-00";
	/**
	 * Each command string is a two-digit group, a hyphen and a two-digit value, and each family of
	 * constants shares one group prefix; the timing family shares "03".
	 */
	public static final String DATA_TIMING_ONE="03-01";
	public static final String DATA_TIMING_TWO="03-02";
	public static final String DATA_TIMING_THREE="03-03";
	/**
	 * The power pair shares group "00" and differs only in the last digit, so "00-01" and "00-00"
	 * are the two power commands.
	 */
	public static final String DATA_POWER_ON  = "00-01";
	public static final String DATA_POWER_OFF = "00-00";
	public static final String DATA_AUTO_ON = "01-00";
	public static final String DATA_AUTO_OFF = "01-01";
	public static final String DATA_WIND_OFF = "02-00";
	public static final String DATA_WIND_LOW = "02-01";
	public static final String DATA_WIND_MID = "02-02";
	public static final String DATA_WIND_HIGH = "02-03";

	/**
	 * The two sleep pairs share group "06" but differ in the first digit of the value: "06-1x"
	 * versus "06-0x".
	 */
	public static final String DATA_SLEEP_ON = "06-11";
	public static final String DATA_SLEEP_OFF = "06-10";

	public static final String DATA_SLEEP_ON_AUTO = "06-01";
	public static final String DATA_SLEEP_OFF_AUTO = "06-00";

	public static final String DATA_ANION_ON = "04-01";
	public static final String DATA_ANION_OFF = "04-00";

	public static final String DATA_SILENCE_ON = "05-01";
	public static final String DATA_SILENCE_OFF = "05-00";
	/**
	 * This string is one digit short of a full command, so a caller appends the final digit; for
	 * example "03-0" + "2" gives "03-02", the same string as DATA_TIMING_TWO.
	 */
	public static final String DATA_TIMING_SET = "03-0";
	/**
	 * currPow is null and POWTAG is 0 until some code assigns them.
	 */
	public static String currPow;
	public static int POWTAG;
	
	/**
	 * udp接收服务  广播值 
	 */
	public static final  String udp_reserver_action="com.telbevan.smarthome.ThirdActivity.UdpInfoBrocastReceive";
	
	public static final String SharePerference="HAIDIAN";
	
	public static final String export_msg="EXPORT_READY:";
	
	public static final String export_msg_req="REQ_EXPORT";
	//为了保证此变量在跨页面之间的数据同步
	public static long LAST_SEND_RF_TIME=0;	//上一次发送rf直发的时间，放在这里是为了在不同的页面使用
	public static final long RF_TIME_DIFFERENCE=2000;
}
