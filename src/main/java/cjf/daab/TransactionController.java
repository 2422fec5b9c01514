package cjf.daab;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*该注释只用于定义数据库事务类型*/
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TransactionController {
	//默认处于无需事务
	TransactionType transactionType() default TransactionType.NONE;
}
