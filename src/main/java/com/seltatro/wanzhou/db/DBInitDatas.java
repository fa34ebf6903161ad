/*
 * Seeds the local ORMLite tables with fixed column, setting and menu rows. initDB runs the three
 * seeders in order. The column and menu seeders wipe their tables and rewrite them on every call.
 * The setting seeder adds its row only when none exists, so a user's settings survive reseeding.
 * Each step catches its own SQLException, prints it and moves on, so one failed query or insert
 * does not stop the rest.
 */
package com.seltatro.wanzhou.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.seltatro.wanzhou.dataclass.GetColumnRequestDataClass;
import com.seltatro.wanzhou.dataclass.MenuClass;
import com.seltatro.wanzhou.dataclass.SettingClass;

import java.sql.SQLException;

/**
 * 
 * Description:
 * =======
 * 数据库初始化  类
 */
public class DBInitDatas {
	
	// 上下文对象
	public Context context;
	
	public DBInitDatas(Context context) {
		this.context = context;
	}

	/**
	 * 数据库初始化操作
	 */
	public void initDB()
	{
		initColumnDatas();// 栏目主分类表
		initSetting();//设置缓存表
		initMenu();//底部菜单表
	}
			
	/**
	 * 
	 * Description: 初始化栏目表
	 * 					栏目主分类表	 必须初始化
	 */
	public void initColumnDatas()
	{
		// The four top-level columns are held in parallel arrays, where index i gives the code,
		// title and image, and the code doubles as the row id; initMenu repeats the same codes and
		// titles, so keep both in step.
		String [] codeArr = {"1580","1587","1588","1594"};
		String [] titleArr = {"新闻", "问政", "服务", "活动"};
		String [] imgUrlArr = {"", "", "", ""};
		
		try {
			//清空栏目表
			Dao<GetColumnRequestDataClass.ColumnsInfo,Integer> columnDao = DatabaseHelper.getHelper(context).getDao(GetColumnRequestDataClass.ColumnsInfo.class);			
			// Deletes every column row first, so each run rebuilds the table from these arrays
			// alone.
			columnDao.delete(columnDao.queryForAll());										
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		for (int i=0;i<codeArr.length;i++)
		{
			// 初始化ColumnsInfo
			GetColumnRequestDataClass.ColumnsInfo columnsInfo = new GetColumnRequestDataClass.ColumnsInfo();
			columnsInfo.id = codeArr[i];
			columnsInfo.code = codeArr[i];
			columnsInfo.parentCode = "0";
			columnsInfo.name = titleArr[i];
			columnsInfo.imageUrl = imgUrlArr[i];
			columnsInfo.viewCountType = 0;
			
			// 保存修改
			try {
				DatabaseHelper.getHelper(context).getDao(GetColumnRequestDataClass.ColumnsInfo.class).create(columnsInfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		//1级 id 
		Integer[]  navIdArray = {1581,1582,1583,1584,1585,1586,1589,1590,1591,1592,1593};
		//1级栏目title
		String []  navTitle = {"热读","要闻","播报","视觉","学习","人文","便民","美食","房市","帮帮忙","兴趣乐园"};
		//1级栏目 模版名
		String []  navTempletArray = {"NEWS_NORMAL_TOP_PLF","NEWS_NOMAR","NEWS_NOMAR","NEWS_NOMAR","NEWS_NOMAR","NEWS_NOMAR","BIANMING_PLF","O2O_SHOP_PLF","NOMAL_LINK","HUATI_PLF","FORUM_PLF"};
		// 1级栏目 暂固定写死Url 
		String [] columnUrlArr = {"", "", "", "","", "", "", "","http://portal.example/online/sjzy/estate_list.html?appId=28", "", ""};

		// The four second-level arrays are index-aligned and all eleven long, so an entry added to
		// one must be added to all of them.
		for (int i=0;i<navIdArray.length;i++)
		{ 
			String parentcode = "";
			// Indices 0 to 5 hang under 1580 and 6 to 10 under 1588; an index past 10 would keep
			// an empty parent code.
			if(i>=0&&i<=5) 			//新闻 0-5
			{
				parentcode = codeArr[0];
			}
			else if(i>=6&&i<=10) 			//服务 6-10
			{
				parentcode = codeArr[2];
			}
			// 初始化ColumnsInfo
			GetColumnRequestDataClass.ColumnsInfo columnsInfo = new GetColumnRequestDataClass.ColumnsInfo();
			columnsInfo.name = navTitle[i] ;
			// The code joins the parent and the column's own id; for example i = 8 gives
			// 1588.1591, paired with the fixed link URL and the NOMAL_LINK template.
			columnsInfo.code = parentcode +"." +navIdArray[i];
			columnsInfo.id = ""+navIdArray[i];
			columnsInfo.isSelected = 1;
			columnsInfo.columnsUrl = columnUrlArr[i];
			columnsInfo.parentCode  =parentcode;
			columnsInfo.templetCode = navTempletArray[i];
			columnsInfo.viewCountType = 0;
			// 保存修改
			try {
				DatabaseHelper.getHelper(context).getDao(GetColumnRequestDataClass.ColumnsInfo.class).create(columnsInfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 
	 * Description: 设置缓存表
	 * 					初始化	setting应用数据采用插入操作
	 */
	public void initSetting()
	{
		try {
			// Looks up the single settings row by id 1; if the lookup throws, the exception is
			// printed and no row is written.
			SettingClass settingClass = (SettingClass) DatabaseHelper.getHelper(context).getDao(SettingClass.class).queryForId(1);
			
			if (settingClass == null) // 没有Setting表数据
			{
				SettingClass settingDB = new SettingClass();		

				settingDB.setId(1);
				settingDB.setFontsize(2); // 默认为标准字号
				settingDB.setIsNightStyle(0); // 默认为否
				settingDB.setIsNoPic(0); // 默认为否
				settingDB.setIsPush(1); // 默认是消息推送
				settingDB.setVesionNo(1); // 版本号
				settingDB.setViewVersion("1.0.0"); 
				
				DatabaseHelper.getHelper(context).getDao(SettingClass.class).create(settingDB);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 底部菜单表
	 */
	private void initMenu()
	{
		try {
			//清空菜单表
			Dao<MenuClass,Integer> MenuDao = DatabaseHelper.getHelper(context).getDao(MenuClass.class);			
			MenuDao.delete(MenuDao.queryForAll());										
			MenuClass menuClass = (MenuClass) DatabaseHelper.getHelper(context).getDao(MenuClass.class).queryForId(1);
			if (menuClass == null){
				String [] codeArr = {"1580","1587","1588","1594"};
				String [] titleArr = {"新闻", "问政", "服务", "活动"};
				for (int i=0;i<titleArr.length;i++)
				{
					MenuClass menuDB = new MenuClass();		
					menuDB.parentId = codeArr[i];
					menuDB.imageUrl = "";
					menuDB.name = titleArr[i];
					// Menu ids are the column codes parsed as ints, for example 1580; a
					// non-numeric code would throw NumberFormatException, which the SQLException
					// catch does not handle.
					menuDB.id = Integer.parseInt(codeArr[i]);
					DatabaseHelper.getHelper(context).getDao(MenuClass.class).create(menuDB);
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
