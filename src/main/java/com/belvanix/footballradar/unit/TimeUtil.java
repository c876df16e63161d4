/*
 * Formats date-time strings for display and supplies Chinese province and city lists. The weekday
 * methods parse a date string, read Calendar.DAY_OF_WEEK and index a seven-entry weekday-name
 * array that starts at Sunday. isBeforToday drops the time of day from the current moment so that
 * only calendar dates are compared. Provinces and cities are kept as semicolon-separated strings;
 * getShi finds the city segment that starts with the province name and splits the rest on spaces.
 */
package com.belvanix.footballradar.unit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	// 星期转换
	public static String getWeek(String strTime) throws ParseException {
		// Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
		String[] weeks = {"星期日", "星期一", "星期二", "星期三",
				"星期四", "星期五", "星期六"};
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();//日历对象
		Date date = new Date();
		try {
			date = sdf1.parse(strTime);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);//设置日历时间

		// Subtracting one turns the Calendar value into an array index, so Wednesday (4) becomes
		// index 3.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (day < 0) {
			day = 0;
		}
		return weeks[day];
	}

	/**
	 * Expects text laid out as yyyy-MM-dd HH:mm and returns characters 0 to 9, the yyyy-MM-dd
	 * part, so the input needs at least ten characters.
	 */
	public static String getData(String strTime){
		return strTime.substring(0,10);
	}
	public static String getTime(String strTime){
		// Characters 11 to 15 are HH:mm, which skips the separator at index 10, so the input needs
		// at least sixteen characters.
		return strTime.substring(11,16);
	}

	// 星期转换
	public static String getWeekOther(String strTime) throws ParseException {
		String[] weeks = {"星期日", "星期一", "星期二", "星期三",
				"星期四", "星期五", "星期六"};
		// Same lookup as getWeek, but the input must also carry hours and minutes.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Calendar calendar = Calendar.getInstance();//日历对象
		Date date = new Date();
		try {
			date = sdf1.parse(strTime);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		calendar.setTime(date);//设置日历时间

		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (day < 0) {
			day = 0;
		}
		return weeks[day];
	}

	//判断给定的时间与系统时间的关系：0一样，1大，-1小
	public static  int isBeforToday(String myString){
		Date nowdate= new Date();
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		 Date d= null;
				try {
					// Formatting and then reparsing turns the current moment into midnight of
					// today, so an input dated today compares equal and returns 0.
					nowdate = sdf.parse(sdf.format(nowdate));
				} catch (ParseException e) {
					e.printStackTrace();
				} // 将系统时间转换为yyyy-MM-dd的短时间格式
		           try {
					d = sdf.parse(myString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
		        // Returns a positive value when the input date is later than today and a negative
		        // value when it is earlier.
		        return d.compareTo(nowdate);
	}



	// 省
	static final String kh_shen = "北京;上海;重庆;天津;广东;河北;山西;内蒙古;辽宁;吉林;黑龙江;江苏;浙江;安徽;福建;江西;山东;河南;湖北;湖南;广西;海南;四川;贵州;云南;西藏;陕西;甘肃;青海;宁夏;新疆;";
	// 市
	static final String kh_shi = "浙江  杭州 宁波 湖州 金华 桐庐 绍兴 诸暨 柯桥 嵊州 新昌 东阳 永康 德清 安吉 丽水 青田 衢州 遂昌 景宁 缙云 龙泉 富阳 淳安 建德 上虞 嘉兴 台州 温州 舟山;广东 广州 深圳 韶关 云浮 潮州 东莞 佛山 河源 惠州 江门 揭阳 茂名 梅州 清远 汕头 汕尾 阳江 湛江 肇庆 中山 珠海  ;山东  济南 临沂 青岛 威海 济宁 东营 淄博 日照 邹城 滨州 德州 菏泽 莱芜 聊城 泰安 烟台 枣庄;江苏  苏州 常州 南京 木渎 连云港 无锡 扬州 泰兴 丹阳 淮安 南通 宿迁 泰州 徐州 盐城 镇江;湖南  长沙 郴州 常德 衡阳 怀化 娄底 邵阳 湘潭 湘西 益阳 永州 岳阳 张家界 株洲;湖北  武汉 荆门 襄樊 宜昌 荆州 恩施 随州 鄂州 黄冈 黄石 潜江 神农架 十堰 天门 仙桃 咸宁 孝感;四川  成都 都江堰 温江 南充 泸州 遂宁 绵阳 宜宾 阿坝 巴中 达州 德阳 甘孜 广安 广元 乐山 凉山 眉山 内江 攀枝花 雅安 资阳 自贡;辽宁  大连 锦州 丹东 抚顺 营口 鞍山 本溪 朝阳 阜新 葫芦岛 辽阳 盘锦 沈阳 铁岭;陕西  西安 汉中 安康 宝鸡 商洛 铜川 渭南 咸阳 延安 榆林;河北  石家庄 廊坊 秦皇岛 保定 沧州 承德 邯郸 衡水 唐山 邢台 张家口;河南  洛阳 郑州 濮阳 安阳 鹤壁 焦作 开封 漯河 南阳 平顶山 三门峡 商丘 新乡 信阳 许昌 周口 驻马店;福建  福州 厦门 龙岩 泉州 晋江 石狮 莆田 水头 南平 宁德 三明 漳州  ;安徽  合肥 宣城 马鞍山 安庆 蚌埠 亳州 巢湖 池州 滁州 阜阳 淮北 淮南 黄山 六安 宿州 铜陵 芜湖;黑龙江  哈尔滨 大庆 大兴安岭 鹤岗 黑河 鸡西 佳木斯 牡丹江 七台河 齐齐哈尔 双鸭山 绥化 伊春;海南  海口 白沙 昌江 儋州 东方 乐东 陵水 琼海 琼中 三亚 万宁 文昌 五指山;江西  南昌 九江 抚州 赣州 吉安 景德镇 萍乡 上饶 新余 宜春 鹰潭;甘肃  兰州 白银 定西 甘南 嘉峪关 金昌 酒泉 临夏 陇南 平凉 庆阳 天水 武威 张掖;贵州  贵阳 安顺 毕节 六盘水 黔东 南黔 南黔 西南 铜仁 遵义;吉林  长春 延吉 敦化 珲春 吉林 白城 白山 辽源 四平 松原 通化;青海  西宁 果洛 海北 海东 海南 海西 黄南 玉树 ;山西  晋中 阳泉 朔州 临汾 太原 长治 大同 晋城 吕梁 朔州 忻州 运城 ;云南  丽江 昆明 保山 大理 德宏 迪庆 红河 临沧 怒江 普洱 曲靖 文山 西双版纳 玉溪昭通;广西  柳州 玉林 来宾 桂林 南宁 百色 北海 崇左 防城港 贵港 河池 贺州 钦州 梧州 ;内蒙古  赤峰 包头 鄂尔多斯 呼和浩特 阿拉善盟 巴彦淖尔 呼伦贝尔 通辽 乌海 乌兰察布 锡林郭勒盟  兴安盟;宁夏  银川 固原 石嘴山 吴忠 中卫;西藏  拉萨 日喀则 ;新疆  乌鲁木齐 伊宁 阿克苏 阿拉尔 阿勒泰 巴音郭楞 博尔塔拉 哈密 和田 喀什 克拉玛依 克孜勒苏 柯尔克孜 石河子 图木舒克 吐鲁番 五家渠 伊犁 哈萨克";


	/*
	 * 获取省份label数组
     */
	public static String[] getShen() {
		// split drops the empty string after the trailing semicolon, so the result holds one entry
		// per province.
		return kh_shen.split(";");
	}

	/*
	 * 获取城市label
     */
	public static String[] getALLshi() {
		// Each element starts with a province name, then spaces, then that province's cities.
		return kh_shi.split(";");
	}



	/*
	 * 获取各地市label
     */
	public static String[] getShi(String shi) {
		// {"0"} is returned when no segment matches, and each of the four municipalities returns
		// itself as its only city.
		String[] item3 ={"0"};
		String[]shi_item =getALLshi();
		if(shi.equals("北京")){
			item3[0]="北京";
		}
		else if(shi.equals("上海")){
			item3[0]="上海";
		}
		else if(shi.equals("重庆")){
			item3[0]="重庆";
		}
		else if(shi.equals("天津")){
			item3[0]="天津";
		}else{
			for(int i=0;i<shi_item.length;i++){
				// Matches the province name against the start of each segment, and the first
				// matching segment is used.
				if((shi_item[i].substring(0,shi.length())).equals(shi)){
					String item3_before=shi_item[i].substring(shi.length(),shi_item[i].length());
					// 去掉省名后最多两个前导空格
					String sub1=item3_before.subSequence(0,1).toString();
					if(sub1.equals(" ")){
						item3_before=item3_before.substring(1,item3_before.length());
					}
					String sub2=item3_before.subSequence(0,1).toString();
					if(sub2.equals(" ")){
						item3_before=item3_before.substring(1,item3_before.length());
					}
					// Example: for province X and segment "X  A B", the remainder "  A B" loses
					// both leading spaces and then splits into {"A", "B"}.
					item3 =item3_before.split(" ");

					return item3;

				}
			}

		}
		return item3;
	}

}
