package com.seltatro.wanzhou.dataclass;

/**
 * 
 * Description:
 * =======
 * 话题保存
 */
public class TopicInfoSaveDataClass extends DataClass{

}
