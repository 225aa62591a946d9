/*
 * Declares one method through which implementers return a list of string keys.
 */
package kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct;

import java.util.List;

/**
 * 过滤器字段抽取接口类,实现该接口的类实现此方法
 *
 */
public interface IFilterFieldExtract{
	
	List<String> getAnObjKey();
}
