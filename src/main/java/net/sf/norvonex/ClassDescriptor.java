/*
 * Holds the package, class name, table name and members of one class to generate. Members are kept
 * in a TreeSet ordered by MemberDescriptor.compareTo. Descriptors themselves are ordered by class
 * name.
 */
package net.sf.norvonex;

import java.util.Set;
import java.util.TreeSet;

/*  属性:包名,类名,成员描述集合,数据表
    实现Comparable,按类名自然排序
*/
public class ClassDescriptor implements Comparable<ClassDescriptor>{
	
	
	//成员变量
	/* 属性描述 */
	private String packageName;
	private String name;
	private Set<MemberDescriptor> members;
	private String table;

	//构造器
	public ClassDescriptor(String packageName, String name) {
		setPackageName(packageName);
		setName(name);
		// getMembers returns this same set, so callers add members to it directly.
		this.members = new TreeSet<MemberDescriptor>();
	}

	//get/set方法：来指定(赋值表达式=右边表达式)或读取(值表达式)内容
	public void setName(String desiredName) {
		this.name = desiredName;
	}

	public String getName() {
		return this.name;
	}

	public Set<MemberDescriptor> getMembers() {
		return this.members;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	@Override
	public int compareTo(ClassDescriptor o) {
		// This comparison is case-sensitive, unlike member ordering; a null name throws
		// NullPointerException.
		return this.name.compareTo(o.name);
	}

}
