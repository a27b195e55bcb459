/*
 * Builds the parameter map for each request the app sends. Each static method creates a new
 * LinkedHashMap, puts "app_cmd" first with a fixed command-number string, then in most cases the
 * device id under "imei", then fields specific to that command. LinkedHashMap keeps insertion
 * order, so anything that walks the map sees the keys in the order they were put. No state is kept
 * between calls, and each returned map is new and belongs to the caller. List arguments are
 * wrapped in an org.json JSONArray and stored under a single key.
 */
package com.telbevan.smarthome.constant;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;

public class RequestParamsHelper {

	/**
	 * In the four study methods these values choose SubDev: 1 puts "00" and 2 puts "11".
	 */
	public static final int TYPE_IR = 1;
	public static final int TYPE_RF = 2;

	/**
	 * 红外、射频读码
	 * 
	 * @param type
	 *            TYPE_IR = 1或TYPE_RF = 2
	 */
	public static LinkedHashMap<String, Object> getStudyResult(String imei,
			String phoneCode, int type) {
		LinkedHashMap<String, Object> studyResultParams = new LinkedHashMap<String, Object>();
		studyResultParams.put("app_cmd", "0");
		studyResultParams.put("imei", imei);
		// For any type other than 1 or 2 no SubDev key is put at all, so the map holds only
		// app_cmd, imei and phoneCode.
		if (TYPE_IR == type) {
			studyResultParams.put("SubDev", "00");
		} else if (TYPE_RF == type) {
			studyResultParams.put("SubDev", "11");
		}
		studyResultParams.put("phoneCode", phoneCode);
		return studyResultParams;
	}

	/**
	 * Differs from getStudyResult only in app_cmd "1"; despite its name, passing TYPE_RF still
	 * gives SubDev "11".
	 */
	public static LinkedHashMap<String, Object> irStudy(String imei,
			String phoneCode, int type) {
		LinkedHashMap<String, Object> irStudyParams = new LinkedHashMap<String, Object>();
		irStudyParams.put("app_cmd", "1");
		irStudyParams.put("imei", imei);
		if (TYPE_IR == type) {
			irStudyParams.put("SubDev", "00");
		} else if (TYPE_RF == type) {
			irStudyParams.put("SubDev", "11");
		}
		irStudyParams.put("phoneCode", phoneCode);
		return irStudyParams;
	}

	public static LinkedHashMap<String, Object> cancelIRStudy(String imei,
			String phoneCode, int type) {
		// Same key layout as the two methods above, with app_cmd "2".
		LinkedHashMap<String, Object> cancelStudyParams = new LinkedHashMap<String, Object>();
		cancelStudyParams.put("app_cmd", "2");
		cancelStudyParams.put("imei", imei);
		if (TYPE_IR == type) {
			cancelStudyParams.put("SubDev", "00");
		} else if (TYPE_RF == type) {
			cancelStudyParams.put("SubDev", "11");
		}
		cancelStudyParams.put("phoneCode", phoneCode);
		return cancelStudyParams;
	}

	public static LinkedHashMap<String, Object> transitCode(String imei,
			String ir_data1, int type) {
		// Unlike the three methods above, this one puts no phoneCode; the code string goes under
		// "app_ircode" and "sec" is always "0".
		LinkedHashMap<String, Object> transitCodeParams = new LinkedHashMap<String, Object>();
		transitCodeParams.put("app_cmd", "3");
		transitCodeParams.put("imei", imei);
		if (TYPE_IR == type) {
			transitCodeParams.put("SubDev", "00");
		} else if (TYPE_RF == type) {
			transitCodeParams.put("SubDev", "11");
		}
		transitCodeParams.put("app_ircode", ir_data1);
		transitCodeParams.put("sec", "0");
		return transitCodeParams;
	}

	/**
	 * 删除子设备
	 *
	 */
	public static LinkedHashMap<String, Object> deleteSubDevice(String imei,
			String subdev) {
		// The caller passes SubDev directly, rather than a type that gets mapped to "00" or "11".
		LinkedHashMap<String, Object> deleteSubDeviceParams = new LinkedHashMap<String, Object>();
		deleteSubDeviceParams.put("app_cmd", "5");
		deleteSubDeviceParams.put("imei", imei);
		deleteSubDeviceParams.put("SubDev", subdev);
		return deleteSubDeviceParams;

	}
	
	/**
	 * 射频对码
	 *
	 */
	public static LinkedHashMap<String, Object> rfPair(String imei,
			String phoneCode) {
		// Holds no SubDev key, only app_cmd "6", imei and phoneCode.
		LinkedHashMap<String, Object> rfPairParams = new LinkedHashMap<String, Object>();
		rfPairParams.put("app_cmd", "6");
		rfPairParams.put("imei", imei);
		rfPairParams.put("phoneCode", phoneCode);
		return rfPairParams;

	}
	
	/**
	 * 射频对码结果获取
	 *
	 */
	public static LinkedHashMap<String, Object> getPairResult(String imei,
			String phoneCode) {
		// Reuses app_cmd "0" with SubDev fixed at "00", so the map matches getStudyResult(imei,
		// phoneCode, TYPE_IR) key for key and in the same order.
		LinkedHashMap<String, Object> getPairResultParams = new LinkedHashMap<String, Object>();
		getPairResultParams.put("app_cmd", "0");
		getPairResultParams.put("imei", imei);
		getPairResultParams.put("SubDev", "00");
		getPairResultParams.put("phoneCode", phoneCode);
		return getPairResultParams;

	}
	
	/**
	 * 取消射频对码
	 *
	 */
	public static LinkedHashMap<String, Object> cancelRFPair(String imei,
			String phoneCode) {
		LinkedHashMap<String, Object> cancelRFPairParams = new LinkedHashMap<String, Object>();
		// Same keys as rfPair, differing only in app_cmd "7".
		cancelRFPairParams.put("app_cmd", "7");
		cancelRFPairParams.put("imei", imei);
		cancelRFPairParams.put("phoneCode", phoneCode);
		return cancelRFPairParams;

	}
	
	/**
	 * 发送默认码
	 *
	 */
	public static LinkedHashMap<String, Object> remoteDefaultCode(String imei,
			String phoneCode,String subdev,String data) {
		LinkedHashMap<String, Object> remoteDefaultCodeParams = new LinkedHashMap<String, Object>();
		// Only imei, SubDev and data are put, each copied as given.
		remoteDefaultCodeParams.put("app_cmd", "8");
		remoteDefaultCodeParams.put("imei", imei);
		remoteDefaultCodeParams.put("SubDev", subdev);
		remoteDefaultCodeParams.put("data", data);
		return remoteDefaultCodeParams;

	}
	/**
	 * 检查是否在线
	 *
	 */
	public static LinkedHashMap<String, Object> localCheckIsOnline(String DID,
			String subDev,String times) {
		// As in every method below that takes it, the DID argument is stored under the "imei" key,
		// and times goes under the singular key "time".
		LinkedHashMap<String, Object> checkIsOnlineParams = new LinkedHashMap<String, Object>();
		checkIsOnlineParams.put("app_cmd", "9");
		checkIsOnlineParams.put("imei", DID);
		checkIsOnlineParams.put("SubDev", subDev);
		checkIsOnlineParams.put("time", times);
		return checkIsOnlineParams;

	}

	/**
	 * 获取版本号信息
	 *
	 */
	public static LinkedHashMap<String, Object> getSoftVersion(String DID,
			String subDev) {
		LinkedHashMap<String, Object> softVersionParams = new LinkedHashMap<String, Object>();
		softVersionParams.put("app_cmd", "10");
		softVersionParams.put("imei", DID);
		softVersionParams.put("SubDev", subDev);
		return softVersionParams;

	}

	/**
	 * 插座打开关闭
	 *
	 */
	public static LinkedHashMap<String, Object> controlSwitch(String DID,
																	String SubDev,String On,String sk) {
		LinkedHashMap<String, Object> controlSwitchs = new LinkedHashMap<String, Object>();
		// The caller supplies "sk" here, whereas delaySetting and getSocketTiming always put "0"
		// for it.
		controlSwitchs.put("app_cmd", "11");
		controlSwitchs.put("imei", DID);
		controlSwitchs.put("SubDev", SubDev);
		controlSwitchs.put("on", On);
		controlSwitchs.put("sk",sk);
		return controlSwitchs;

	}

	/**
	 * 获取插座打开关闭当前的指令
	 *
	 */
	public static LinkedHashMap<String, Object> getSocketStatus(String DID,
																  String SubDev) {
		LinkedHashMap<String, Object> socketStatusParams = new LinkedHashMap<String, Object>();
		socketStatusParams.put("app_cmd", "12");
		socketStatusParams.put("imei", DID);
		socketStatusParams.put("SubDev", SubDev);
		return socketStatusParams;

	}
	/**
	 * 发送任务
	 *
	 */
	public static LinkedHashMap<String, Object> sendMission(String DID,
			 String SubDev,String type,String num,String sk,String on2,String tm) {
		LinkedHashMap<String, Object> sendMissions = new LinkedHashMap<String, Object>();
		sendMissions.put("app_cmd", "13");
		sendMissions.put("imei", DID);
		sendMissions.put("SubDev", SubDev);
		sendMissions.put("type", type);
		sendMissions.put("num", num);
		// Calling equals on type throws NullPointerException if type is null. For type "2" the map
		// stops at five keys (app_cmd, imei, SubDev, type, num). Any other value, for example "1",
		// adds on2, tm, sk "0" and en "1", for nine keys.
		if(!type.equals("2")){
			sendMissions.put("on2", on2);
			sendMissions.put("tm", tm);
			sendMissions.put("sk", "0");
			sendMissions.put("en", "1");
		}
		return sendMissions;
	}
	/**
	 * 延时设定
	 *
	 */
	public static LinkedHashMap<String, Object> delaySetting(String DID,
			String SubDev,String on1,String dtm) {
		LinkedHashMap<String, Object> delaySettingParams = new LinkedHashMap<String, Object>();
		delaySettingParams.put("app_cmd", "14");
		delaySettingParams.put("imei", DID);
		delaySettingParams.put("SubDev", SubDev);
		delaySettingParams.put("on1", on1);
		delaySettingParams.put("dtm", dtm);
		// sk is always "0" here, whatever the device.
		delaySettingParams.put("sk", "0");
		return delaySettingParams;
	}
	/**
	 * 定时查询
	 *
	 */
	public static LinkedHashMap<String, Object> getSocketTiming(String DID,
			String SubDev) {
		LinkedHashMap<String, Object> socketTimingParams = new LinkedHashMap<String, Object>();
		socketTimingParams.put("app_cmd", "15");
		socketTimingParams.put("imei", DID);
		socketTimingParams.put("SubDev", SubDev);
		// This query builder also puts "sk" fixed at "0".
		socketTimingParams.put("sk", "0");
		return socketTimingParams;
	}
	
	/**
	 * 电量查询
	 *
	 */
	public static LinkedHashMap<String, Object> getPowerInfo(String DID,
			 String subdev) {
		LinkedHashMap<String, Object> getPowerInfo = new LinkedHashMap<String, Object>();
		// getPowerInfo, getPowerByImei and getPowerInfoST build the same three keys and differ
		// only in app_cmd ("16", "17", "21").
		getPowerInfo.put("app_cmd", "16");
		getPowerInfo.put("imei", DID);
		getPowerInfo.put("SubDev", subdev);
		return getPowerInfo;
	}
	
	/**
	 * 按IMEI获取电量
	 *
	 */
	public static LinkedHashMap<String, Object> getPowerByImei(String DID,
			 String SubDev) {
		LinkedHashMap<String, Object> getPowerByImei = new LinkedHashMap<String, Object>();
		getPowerByImei.put("app_cmd", "17");
		getPowerByImei.put("imei", DID);
		getPowerByImei.put("SubDev", SubDev);
		return getPowerByImei;
	}
	
	/**
	 * 修改密码
	 *
	 */
	public static LinkedHashMap<String, Object> modifyKey(String DID,
			 String oldPswd,String newPswd) {
		LinkedHashMap<String, Object> modifyKeyParams = new LinkedHashMap<String, Object>();
		// Has no SubDev: the old password goes under "first_passwd" and the new one under
		// "passwd", both as given.
		modifyKeyParams.put("app_cmd", "19");
		modifyKeyParams.put("imei", DID);
		modifyKeyParams.put("first_passwd", oldPswd);
		modifyKeyParams.put("passwd", newPswd);
		return modifyKeyParams;
	}
	/**
	 * 电量查询ST版本
	 *
	 */
	public static LinkedHashMap<String, Object> getPowerInfoST(String did,
			String subdev){
		LinkedHashMap<String,Object> getPowerInfoST=new LinkedHashMap<String, Object>();
		getPowerInfoST.put("app_cmd","21");
		getPowerInfoST.put("imei",did);
		getPowerInfoST.put("SubDev",subdev);
		return getPowerInfoST;
	}
	/**
	 * 温湿度传感器
	 *
	 */
	public static LinkedHashMap<String, Object> GetTempHum(String did,
			String subdev){
		LinkedHashMap<String,Object> GetTempHum=new LinkedHashMap<String, Object>();
		// Same three keys as the power queries, with app_cmd "23".
		GetTempHum.put("app_cmd","23");
		GetTempHum.put("imei",did);
		GetTempHum.put("SubDev",subdev);
		return GetTempHum;
	}
	/**
	 * 设备软件升级
	 *
	 */
	public static LinkedHashMap<String, Object> deviceSoftUpdata(String did){
		LinkedHashMap<String,Object> softUpdateParams=new LinkedHashMap<String, Object>();
		// Holds only app_cmd "24" and imei.
		softUpdateParams.put("app_cmd","24");
		softUpdateParams.put("imei",did);
		return softUpdateParams;
	}
	/**
	 * 设备信息读取
	 *
	 */
	public static LinkedHashMap<String, Object> getDevStatus(String did,String devkey){
		LinkedHashMap<String,Object> devStatusParams=new LinkedHashMap<String, Object>();
		devStatusParams.put("app_cmd","25");
		devStatusParams.put("imei",did);
		// Uses a "DevKey" key in place of SubDev; getAirCleanerStatus uses the same layout with a
		// different app_cmd.
		devStatusParams.put("DevKey",devkey);
		return devStatusParams;
	}
	/**
	 * 本地添加设备
	 *
	 */
	public static LinkedHashMap<String, Object> localAddDevice(){
		LinkedHashMap<String,Object> localAddDevice=new LinkedHashMap<String, Object>();
		// The map holds only app_cmd "27", with no device id.
		localAddDevice.put("app_cmd","27");
		return localAddDevice;
	}
	/**
	 * 获取时间段内的电量参数
	 */
	public static LinkedHashMap<String, Object> getEnergeData0toData1(String did,String phoneCode,String date0,String date1){
		LinkedHashMap<String,Object> getEnergeData0toData1=new LinkedHashMap<String, Object>();
		getEnergeData0toData1.put("app_cmd","28");
		getEnergeData0toData1.put("imei",did);
		getEnergeData0toData1.put("phoneCode",phoneCode);
		// date0 and date1 are stored as the given strings, unparsed and unchecked, so the caller
		// decides their format and order.
		getEnergeData0toData1.put("date0",date0);
		getEnergeData0toData1.put("date1",date1);
		return getEnergeData0toData1;
	}
	/**
	 * 获取延时信息
	 */
	public static LinkedHashMap<String, Object> getDelayTime(String did,String subDev,String sk){
		LinkedHashMap<String,Object> getDelayTime=new LinkedHashMap<String, Object>();
		getDelayTime.put("app_cmd","29");
		getDelayTime.put("imei",did);
		getDelayTime.put("SubDev",subDev);
		// Takes sk from the caller, unlike delaySetting, which fixes it to "0".
		getDelayTime.put("sk",sk);
		return getDelayTime;
	}

	/**
	 * 获取子设备信息
	 *
	 */
	public static LinkedHashMap<String, Object> getSubStatus(String did,String SubDev){
		LinkedHashMap<String,Object> getSubStatus=new LinkedHashMap<String, Object>();
		// Same three keys as getSoftVersion, with app_cmd "50".
		getSubStatus.put("app_cmd","50");
		getSubStatus.put("imei",did);
		getSubStatus.put("SubDev",SubDev);
		return getSubStatus;
	}

	/**
	 * 推送消息设置
	 */
	public static LinkedHashMap<String, Object> pushData(String token,String encode, LinkedList<String> devstatus){
		LinkedHashMap<String,Object> pushDatas=new LinkedHashMap<String, Object>();
		pushDatas.put("app_cmd","51");
		// Has no "imei" key: the token goes under "tok", and "system" is always "1".
		pushDatas.put("tok",token);
		pushDatas.put("encode",encode);
		pushDatas.put("system","1");
		// The map stores this JSONArray, not the LinkedList itself, under the "list" key.
		JSONArray data_array = new JSONArray(devstatus);
		pushDatas.put("list",data_array);
		return pushDatas;
	}
	//按IMEI 或者 token 查询当前响铃模式
	public static LinkedHashMap<String, Object> pushMsgRinging(String did,String token){
		LinkedHashMap<String,Object> pushMsgRinging=new LinkedHashMap<String, Object>();
		// pushMsgRinging, pushMsgCurrent and pushMsgHistory put the same keys and differ only in
		// app_cmd ("52", "53", "54"). Both imei and tok are put every time; LinkedHashMap accepts
		// null values, so a null argument still adds its key.
		pushMsgRinging.put("app_cmd","52");
		pushMsgRinging.put("imei",did);
		pushMsgRinging.put("tok",token);
		return pushMsgRinging;
	}
	//按IMEI 或者 token 查询当前模式
	public static LinkedHashMap<String, Object> pushMsgCurrent(String did,String token){
		LinkedHashMap<String,Object> pushMsgCurrentParams=new LinkedHashMap<String, Object>();
		pushMsgCurrentParams.put("app_cmd","53");
		pushMsgCurrentParams.put("imei",did);
		pushMsgCurrentParams.put("tok",token);
		return pushMsgCurrentParams;
	}
	//按IMEI 或者 token 查询历史模式
	public static LinkedHashMap<String, Object> pushMsgHistory(String did,String token){
		LinkedHashMap<String,Object> pushMsgHistoryParams=new LinkedHashMap<String, Object>();
		pushMsgHistoryParams.put("app_cmd","54");
		pushMsgHistoryParams.put("imei",did);
		pushMsgHistoryParams.put("tok",token);
		return pushMsgHistoryParams;
	}
	/**
	 * 设置布防撤防
	 */
	public static LinkedHashMap<String, Object> setArmingDisarming(String did,String subDev,String arming){
		LinkedHashMap<String,Object> setArmingDisarming=new LinkedHashMap<String, Object>();
		setArmingDisarming.put("app_cmd","55");
		setArmingDisarming.put("imei",did);
		setArmingDisarming.put("SubDev",subDev);
		// arming is copied as given, with no check on its value.
		setArmingDisarming.put("arming",arming);
		return setArmingDisarming;
	}
	/**
	 * 获取布防撤防状态
	 */
	public static LinkedHashMap<String, Object> getArmingDisarming(String did,String subDev){
		LinkedHashMap<String,Object> getArmingDisarming=new LinkedHashMap<String, Object>();
		// Same keys as setArmingDisarming minus "arming", with app_cmd "56".
		getArmingDisarming.put("app_cmd","56");
		getArmingDisarming.put("imei",did);
		getArmingDisarming.put("SubDev",subDev);
		return getArmingDisarming;
	}
	/**
	 * 设置联动
	 */
	public static LinkedHashMap<String, Object> setLinkWork(String did,String subDev,LinkedList<String> subsdev){
		LinkedHashMap<String,Object> setLinkWork=new LinkedHashMap<String, Object>();
		setLinkWork.put("app_cmd","57");
		setLinkWork.put("imei",did);
		setLinkWork.put("SubDev",subDev);
		// The sub-device list is wrapped in a JSONArray and stored under "Sublist".
		JSONArray data_array = new JSONArray(subsdev);
		setLinkWork.put("Sublist",data_array);
		return setLinkWork;
	}

	/**
	 * 获取联动参数
	 */
	public static LinkedHashMap<String, Object> getLinkWork(String did,String subDev){
		LinkedHashMap<String,Object> getLinkWork=new LinkedHashMap<String, Object>();
		// Same keys as setLinkWork minus "Sublist", with app_cmd "58".
		getLinkWork.put("app_cmd","58");
		getLinkWork.put("imei",did);
		getLinkWork.put("SubDev",subDev);
		return getLinkWork;
	}
	/**
	 * 获取空气净化器信息
	 */
	public static LinkedHashMap<String, Object> getAirCleanerStatus(String did,String devKey){
		LinkedHashMap<String,Object> airCleanerStatusParams=new LinkedHashMap<String, Object>();
		// Same layout as getDevStatus, with app_cmd "61" instead of "25".
		airCleanerStatusParams.put("app_cmd","61");
		airCleanerStatusParams.put("imei",did);
		airCleanerStatusParams.put("DevKey",devKey);
		return airCleanerStatusParams;
	}
	/**
	 * 控制设备
	 */
	public static LinkedHashMap<String, Object> controlDevice(String did,String data){
		LinkedHashMap<String,Object> controlDevices=new LinkedHashMap<String, Object>();
		// The command string goes under "data0", not "data" as in remoteDefaultCode.
		controlDevices.put("app_cmd","60");
		controlDevices.put("imei",did);
		controlDevices.put("data0",data);
		return controlDevices;
	}
}
