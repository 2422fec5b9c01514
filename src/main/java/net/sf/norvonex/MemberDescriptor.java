/*
 * Describes one property of a generated class and writes its Java source: an import line, a size
 * constant, a field with an initial value, and a getter and setter. The writer methods add text to
 * a TabStack with append, end lines with appendEOL, and call push and pop around method bodies to
 * indent them one tab. The flags set beforehand decide what is written: nullable controls the
 * field's initial value and a null check in the setter, writable the setter's access modifier,
 * overflow the length check, and useEntity a notifyUpdate call. Members are sorted by name,
 * ignoring case.
 */
package net.sf.norvonex;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/*   成员描述:有字段名,字段类型,字段大小规定,是否允许为null,是否可写 
*/
public class MemberDescriptor implements Comparable<MemberDescriptor> {
	
	
	//成员变量
	/* 成员描述 */
	private String name;
	private Class<?> type;
	/**
	 * Maximum length for String and array members; it is written as the NAME_SIZE constant that
	 * the overflow check tests against.
	 */
	private int size;// 长度
	private boolean nullable;// 可空性
	private boolean writable;// 可写性、是否为只读属性、设置只读属性
	private Overflow overflow; //属性值赋值溢出
	private boolean useEntity;//使用实体类
	private boolean primaryKey = false;//主键
	/**
	 * The constructor does not set this, so it stays null until setColumnName is called.
	 */
	private String columnName;// 栏目名(数据库中对应表栏目)
	
	//构造器
	public MemberDescriptor() {
		// The defaults describe a nullable, writable String that warns on overflow and has size 0;
		// name is the placeholder "MyClassName" until setName is called.
		this.name = "MyClassName";// 默认成员名
		this.type = String.class;// 类型
		this.nullable = true;// 可空
		this.writable = true;// 可写
		this.overflow = Overflow.WARN; //属性值赋值溢出时警告
		this.size = 0;//大小无上下限
		this.useEntity = false; 
	}

	//get/set方法：来指定(赋值表达式=右边表达式)或读取(值表达式)内容
	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Class<?> getType() {
		return this.type;
	}

	public void setType(Class<?> value) {
		this.type = value;
	}

	public boolean isNullable() {
		return this.nullable;
	}

	public void setNullable(boolean value) {
		this.nullable = value;
	}

	public boolean isWritable() {
		return this.writable;
	}

	public Overflow getOverFlow() {
		return this.overflow;
	}
	
	public void setOverFlow(Overflow value) {
		this.overflow = value;
	}

	public void setWritable(boolean value) {
		this.writable = value;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int value) {
		this.size = value;
	}

	public boolean getUseEntity() {
		return this.useEntity;
	}

	public void setUseEntity(boolean value) {
		this.useEntity = value;
	}
	
		//设置主键,默认为false
		public boolean isPrimaryKey() {
			return this.primaryKey;
		}

		public void setPrimaryKey(boolean primaryKey) {
			this.primaryKey = primaryKey;
		}
		
		//对于非默认的字段名,自定义字段名处理
		public String getColumnName() {
			return this.columnName;
		}
		
		public void setColumnName(String columnName) {
			this.columnName = columnName;
		} 

	/**
	 * Returns an import statement ending in Util.EOL, or the empty string for java.lang types and
	 * arrays. For example, java.sql.Timestamp gives "import java.sql.Timestamp;" followed by the
	 * line end.
	 */
	public String getImport() {
		String className =this.type.getName();
		if (className.startsWith("java.lang") || this.type.isArray()){
			return "";
		}else{
		 StringBuilder sb = new StringBuilder("import ");
		 sb.append(className);
		 sb.append(";");
		 sb.append(Util.EOL);
		 return sb.toString();
		}
	}

	/**
	 * Builds call-shaped text whose argument is the name with a lowercase first letter; for
	 * example, the name "userId" gives "setUserId(userId)".
	 */
	public String getSetter() {
		//name要首字大写才复合setter名
		return new StringBuilder(87).append("set").append(capitalize(getName()))
				.append("(").append(decapitalize(getName())).append(")")
				.toString();
	}

	public String getGetter() {
		return new StringBuilder(37).append("get").append(capitalize(getName()))
				.append("()")
				.toString();
	}

	/**
	 * Only String and array members get a constant; for example, name "code" with size 20 writes
	 * "public static final int CODE_SIZE = 20;". addOverflowCheck refers to this constant, so both
	 * must be written into the same class.
	 */
	public void addStaticStringOrArraySize(TabStack code) {
		// 数组 或 字串类型 适用
		if (this.type.equals(String.class) || this.type.isArray()) {
			code.append("public static final int ");
			code.append(this.name.toUpperCase());// 全大写
			code.append("_SIZE = ");
			code.append(this.size);
			code.append(";");
			code.appendEOL();
		}
	}

	/**
	 * Writes "private <SimpleName> <name>" followed by the first matching initializer. Nullable
	 * members always get null. Otherwise String, the Number subclasses, the date and time types,
	 * Boolean, Character and arrays get a non-null default, and any other type gets no initializer
	 * text.
	 */
	public void addField(TabStack code) {
		// 类字段情况
		code.append("private ");// 添私有成员声明
		code.append(this.type.getSimpleName());
		code.append(" ");
		code.append(decapitalize(this.name));// 首字小写化
		
		// 是否可空情况下---也就是给被类字段根据所属类别赋初值--为以下处理(为非空的初始化处理)
		if (this.nullable) {
			code.append(" = null;");// 可空类型则初值为null
		} else if (this.type.equals(String.class)) {
			code.append(" = \"\";");// 字串类型则初值为空字串
		} else if (Number.class.equals(this.type.getSuperclass())) {// 通配任意的Number类型
			code.append(" = new ");
			code.append(this.type.getSimpleName());
			code.append("(\"0\");");// 数字类型则初值为0(Short、Byte、BigInteger也有字串构造器)
		} else if (this.type.equals(Timestamp.class)) {
			code.append(" = Timestamp.valueOf(\"1970-01-01 00:00:00\");");
		} else if (this.type.equals(Date.class)) {
			code.append(" = Date.valueOf(\"1970-01-01\");");
		} else if (this.type.equals(Calendar.class)) {
			code.append(" = Calendar.getInstance();");// 为空实例化
		} else if (this.type.equals(Time.class)) {
			code.append(" = Time.valueOf(\"00:00:00\");");
		} else if (this.type.equals(Boolean.class)) {
			code.append(" = new Boolean(false);");// 布尔类型则初值为false
		} else if (this.type.equals(Character.class)) {// 此处转义符的使用'\\0'
			code.append(" = new Character('\\0');");//转义符'\0'，ASCII为00
		}else if (this.type.isArray()){
			code.append(new StringBuilder(50).append(" = new ").append(this.type.getComponentType().getSimpleName()).append("[0];").toString());
		} else {
			code.append(";");// 其他类型(如Blob接口)无初值
		}
		code.appendEOL();// 追加换行符
	}

	//首字大小写(第一个字母大写/小写)
	private String decapitalize(String value) {
		//第一个字符小写---字串首部化，剩下部分原样化：表无边界原知会越界   StringBuilder代替StringBuffer非线程安全，更高效(无验证和处理)
		return new StringBuilder(21).append(value.substring(0, 1).toLowerCase())
				.append(value.substring(1)).toString();
	}

	/**
	 * The value must not be empty, because substring(0, 1) throws StringIndexOutOfBoundsException
	 * on an empty string; decapitalize has the same rule.
	 */
	private String capitalize(String value) {
		//第一个字符大写---字串首部化，剩下部分原样化：表无边界原知会越界  
		return new StringBuilder(21).append(value.substring(0, 1).toUpperCase())
				.append(value.substring(1)).toString();
	}

	public void addAccessors(TabStack code, boolean entity) {
		//采用多层次建立耦合方式，分别传播给具体方法而避免耦合度过高
		addGetter(code);
		code.appendEOL();
		code.appendEOL();
		addSetter(code, entity);
	}

	private void addGetter(TabStack code) {
		// get-accessor前缀
		code.append("public ");
		code.append(this.type.getSimpleName());
		code.append(" get");
		code.append(capitalize(this.name));
		code.append("() {");
		code.push(); //前推一个tab
		code.append("return this.");//代表当前对象实例
		code.append(decapitalize(this.name));
		code.append(";");
		code.pop();  //后退一个tab
		code.append("}");
	}

	/**
	 * The setter body is written in this order: null check, length check, optional notifyUpdate,
	 * then the assignment, so a rejected value never reaches the field. A non-writable member gets
	 * a protected setter.
	 */
	private void addSetter(TabStack code, boolean entity) {
		String modifier = "public";//set-accessor前缀
		// 只读属性以保护模式进行(即包内访问)
		if (!this.writable) {
			modifier = "protected";
		}
		code.append(modifier);
		code.append(" void");
		code.append(" set");
		code.append(capitalize(this.name));
		code.append("(");
		code.append(this.type.getSimpleName());
		code.append(" value) {");
		code.push(); //前推一个tab
		if (!this.nullable) {
			//非可空则增加空验证(在方法体前面做非空性验证和是否要溢出判断标记验证)
			addNullCheck(code);
		}
		// WARN and ERROR both add the check; for types other than String and arrays,
		// addOverflowCheck writes nothing.
		if(this.overflow != Overflow.IGNORE) {
			//非可忽略是否溢出则须判断是否要溢出
		    addOverflowCheck(code);
		}
		if(this.useEntity) 
		{
			code.append("this.notifyUpdate();");
		}
		code.appendEOL();
		code.append("this.");
		code.append(decapitalize(this.name));
		code.append(" = value;");
		code.pop(); //后退一个tab
		code.append("}");
	}

	//setter方法前对属性设置值时采用空性验证---注入非空验证
	private void addNullCheck(TabStack code) {
		code.append("if (value == null) {");
		code.push(); //前推一个tab
		//PS:""中是否需要用\而做转义：这是个双重转义宿命---程序语法中的转义与字符内容自身的转义，而这两种是一前一后
		code.append(new StringBuilder(70)
				.append("throw new NullPointerException(\"The property ")
				.append(decapitalize(getName()))
				.append(" cannot be null.\");").toString());
		code.pop(); //后退一个tab
		code.append("}");
		code.appendEOL();
	}
	
    //setter方法前对属性设置值的验证采用是否容量溢出检测---注入是否容量溢出验证
	private void addOverflowCheck(TabStack code) {
		if (this.type.equals(String.class) || this.type.isArray()) {
			code.append("if ((value != null) && (value.length");
			if(!this.type.isArray())
			{
				code.append("()");
			}
			code.append(new StringBuilder(31).append(" > ")
					.append(this.name.toUpperCase()).append("_SIZE)) {")
					.toString());
			code.push(); //前推一个tab
			if (this.overflow == Overflow.ERROR) {
				// 抛出异常
				code.append(new StringBuilder(56)
						.append("throw new IllegalArgumentException(\"The length of ")
						.append(this.name).append(" cannot exceed ")
						.append(this.name.toUpperCase()).append("_SIZE.\");")
						.toString());
			} else if(this.overflow == Overflow.WARN){
				// 警告
				code.append(new StringBuilder(54)
						.append("System.err.println(\"Warning: The length of ")
						.append(this.name).append(" exceeds ")
						.append(this.name.toUpperCase()).append("_SIZE.\");")
						.toString());
			}
			code.pop(); //后退一个tab
			code.append("}");
			code.appendEOL();
		}
	}

	
	//接口实现-----实现自然排序(Comparable接口表示实现的类支持自然排序)
	@Override
	public int compareTo(MemberDescriptor m) {
		// Inside a ClassDescriptor's TreeSet, two names that differ only in case compare equal, so
		// the second member is not added.
		return (this.name).compareToIgnoreCase(m.name);
	}
}
