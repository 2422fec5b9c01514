/*
 * Runs SQL through JDBC prepared statements and turns query rows into new objects by calling their
 * setters. Every overload ends in one of three core methods: executeNonQuery, executeQuery
 * returning a ResultSet, or the executeQuery that maps rows. Overloads without a Connection first
 * get one from ConnectionManager, and overloads without parameters pass an empty map. Parameters
 * are a map from 1-based JDBC index to value; setParameters binds them with a setter chosen per
 * value, and getResultSetValue reads columns with a getter chosen per JDBC column type. The core
 * methods print SQLExceptions instead of throwing them, so callers get 0, null or a shorter list.
 */
package cjf.daab;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import net.sf.norvonex.Capitalization;

import org.nc.utils.CalendarUtil;
import org.nc.utils.ObjectTypeUtil;

/**
 * 
 * 执行SQL命令并把查询结果映射为实例对象的辅助类
 *
 */
public class SqlHelper implements ISqlHelper {

	/**
	 * 执行非查询(动作查询)sql命令
	 * <p>
	 * 该方法与executeQuery方法不同，不返回查询结果集
	 * </p>
	 * 
	 * @param {Connection}
	 *            connection 数据库连接
	 * @param {String}
	 *            sql SQL脚本
	 * @return {int} 执行结果(非查询脚本执行后受影响的行数)
	 */
	@Override
	public int executeNonQuery(Connection connection,  String sql) {
		// An empty map makes the core overload skip binding, because it binds parameters only when
		// the map has entries.
		return executeNonQuery(connection, sql, new HashMap<Integer, Object>());

	}

	@Override
	public int executeNonQuery(Connection connection,  String sql,
			Map<Integer, Object> params) {
		// This stays 0 if preparing or executing fails, so a failure and an update that touched no
		// rows both return 0.
		int trxValue = 0;
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			// Binding is skipped for an empty map, which is how the parameterless overloads reach
			// this method.
			if (params.size() > 0) {
				setParameters(ps, params);
			}
			trxValue = ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return trxValue;
	}

	@Override
	public int executeNonQuery(String sql) throws SQLException {
		// If getting a connection fails, the SQLException propagates, since this overload declares
		// it; errors raised later inside the core overload are only printed.
		Connection connection = ConnectionManager.getConnection();
		return executeNonQuery(connection, sql, new HashMap<Integer, Object>());
	}

	@Override
	public int executeNonQuery(String sql, Map<Integer, Object> params)
			throws SQLException {
		Connection connection = ConnectionManager.getConnection();
		return executeNonQuery(connection, sql, params);
	}

	/**
	 * 运行sql查询命令返回结果集
	 * 
	 * @param {Connection}
	 *            connection 数据库连接
	 * @param {String}
	 *            sql sql查询(select)语句
	 * @return 返回select查询结果的集合
	 */
	@Override
	public ResultSet executeQuery(Connection connection, String sql) {

		return executeQuery(connection, sql, new HashMap<Integer, Object>());
	}

	/**
	 * 运行sql查询命令返回结果集
	 * 
	 * @param {Connection}
	 *            connection 数据库连接
	 * @param {String}
	 *            sql sql查询(select)语句
	 * @param {Map
	 *            <java.lang.Integer
	 *            ,java.lang.Object>}参数
	 * @return 返回select查询结果的集合
	 */
	@Override
	public ResultSet executeQuery(Connection connection, String sql,
			Map<Integer, Object> params) {
		// This stays null if preparing or executing fails, so callers get null instead of an
		// exception.
		ResultSet result = null;
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			if (params.size() > 0) {
				setParameters(ps, params);
			}
			result = ps.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;

	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		Connection connection = ConnectionManager.getConnection();
		return executeQuery(connection, sql, new HashMap<Integer, Object>());

	}

	@Override
	public ResultSet executeQuery(String sql, Map<Integer, Object> params)
			throws SQLException {
		Connection connection = ConnectionManager.getConnection();
		return executeQuery(connection, sql, params);
	}

	@Override
	public <T> List<T> executeQuery(Connection connection, String sql,
			Class<T> valueType) {
		return executeQuery(connection, sql, new HashMap<Integer, Object>(),
				valueType);
	}

	@Override
	public <T> List<T> executeQuery(Connection connection, String sql,
			Map<Integer, Object> params, Class<T> valueType) {
		ResultSet result = executeQuery(connection, sql, params);
		ResultSetMetaData metadata;
		// The list holds one instance per row. A row that fails in the inner catch blocks is
		// skipped and later rows still run; an error caught by the outer handlers ends the loop
		// and returns the rows mapped so far.
		List<T> list = new ArrayList<T>();
		if (result == null) {
			return list;
		}
		try {
			metadata = result.getMetaData();

			while (result.next()) {
				try {
					// Each row gets a new instance from valueType's own no-argument constructor, so
					// a class from another class loader works too. InstantiationException and
					// IllegalAccessException, including an IllegalAccessException from invoke, go
					// to the outer handlers.
					Object instance = valueType.newInstance();
					// JDBC columns start at 1, so idx = i + 1 is used for every metadata and value
					// call; for a three-column result idx takes 1, 2 and 3.
					for (int i = 0; i < metadata.getColumnCount(); i++) {
						int idx = i + 1;
						// The column name goes through Util.capitalize with CAMEL_CASE and gets
						// "set" in front to find the setter. A column with no matching setter is
						// reported on standard output and skipped.
						String name = metadata.getColumnName(idx);
						// 约定俗成的setter方法名格式，所以采用命名约定扩展名方法来提取对应实例的方法
						name = net.sf.norvonex.Util.capitalize(name, Capitalization.CAMEL_CASE);
						Method method = ObjectTypeUtil.getMethod(instance,
								"set" + name);
						// 被调用的setter方法，要么参数不同，要么根本不存实例里
						if (method != null) {
							Object[] args = new Object[1];
							args[0] = getResultSetValue(result, idx,
									metadata.getColumnType(idx));

							// Null values are never passed to a setter, so the field keeps what
							// its constructor set. Null CHAR and VARCHAR columns arrive as empty
							// strings instead, and those are set.
							if (args[0] != null) {
								method.invoke(instance, args);
							}
						} else {
							System.out
									.println(" metadata.getColumnName(i+1) setter not found.");
						}
					}
					// This cast is unchecked; the instance was created from valueType.
					list.add((T) instance);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} finally {
			close(result);
		}
		return list;
	}

	@Override
	public <T> List<T> executeQuery(String sql, Class<T> valueType) {
		return executeQuery(sql, new HashMap<Integer, Object>(), valueType);
	}

	@Override
	public <T> List<T> executeQuery(String sql, Map<Integer, Object> params,
			Class<T> valueType) {
		try {
			Connection connection = ConnectionManager.getConnection();
			return executeQuery(connection, sql, params, valueType);
		} catch (SQLException e) {
			e.printStackTrace();
			// A failure to get a connection returns an empty list, while the other String-only
			// overloads declare SQLException and pass it on.
			return new ArrayList<T>();
		}
	}

	@Override
	public <T> T executeScalar(Connection connection, String sql) {

		return executeScalar(connection, sql, new HashMap<Integer, Object>());
	}

	@Override
	public <T> T executeScalar(Connection connection, String sql,
			Map<Integer, Object> params) {
		ResultSet result = executeQuery(connection, sql, params);
		if (result == null) {
			return null;
		}

		Object retvalue = null;
		try {
			// Only the first row and first column are read; further rows or columns are ignored.
			result.next();
		} catch (SQLException e1) {
			e1.printStackTrace();
			// If moving to the first row fails, the result is null.
			close(result);
			return null;
		}

		try {
			ResultSetMetaData rsMetaData = result.getMetaData();
			// Column 1 goes through the same type mapping as the row mapper, so an INTEGER column
			// yields an Integer and a null CHAR yields an empty string. The cast to the caller's T
			// is unchecked.
			retvalue = getResultSetValue(result, 1, rsMetaData.getColumnType(1));

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(result);
		}
		return (T) retvalue;
	}

	// Closes the statement behind a result set, and with it the result set.
	private void close(ResultSet result) {
		try {
			result.getStatement().close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> T executeScalar(String sql) throws SQLException {
		Connection connection = ConnectionManager.getConnection();
		return executeScalar(connection, sql, new HashMap<Integer, Object>());

	}

	@Override
	public <T> T executeScalar(String sql, Map<Integer, Object> params)
			throws SQLException {
		Connection connection = ConnectionManager.getConnection();
		return executeScalar(connection, sql, params);
	}

	/**
	 * Each entry's key is used as the JDBC parameter index, so keys must be the 1-based
	 * placeholder positions. Entry order does not matter, because each call names its own index.
	 */
	private void setParameters(PreparedStatement ps, Map<Integer, Object> params) {

		// 获取参数items
		Set<Map.Entry<Integer, Object>> values = params.entrySet();
		// 使用items生成迭代器
		Iterator<Map.Entry<Integer, Object>> paramIterator = values.iterator();

		while (paramIterator.hasNext()) {
			Map.Entry<Integer, Object> param = paramIterator.next();
			setParameter(ps, param.getKey(), param.getValue());
		}
	}

	/**
	 * The PreparedStatement setter is chosen from value's runtime class, checked in this order:
	 * null, Boolean, Integer, Double, Float, Long, java.sql.Time, the date types, then Blob, Clob
	 * and byte[]. Anything else is bound as String.valueOf text, so a Short 5 is bound as the
	 * string "5". SQLExceptions are printed.
	 */
	private void setParameter(PreparedStatement ps, int idx, Object value) {
		// java.util.Date过于笼统(可兼容大部分数据库)，我们应当采用java.sql.Date
		try {
			if (value == null) {
				setNullParameter(ps, idx, value);
				return;
			}

			if (value instanceof Boolean) {
				ps.setBoolean(idx, (Boolean) value);
				return;
			}
			if (value instanceof Integer) {
				ps.setInt(idx, (Integer) value);
				return;
			}
			if (value instanceof Double) {
				ps.setDouble(idx, (Double) value);
				return;
			}
			if (value instanceof Float) {
				ps.setFloat(idx, (Float) value);
				return;
			}
			if (value instanceof Long) {
				ps.setLong(idx, (Long) value);
				return;
			}
			// A Time is a Date too, but bound as a time of day.
			if (value instanceof java.sql.Time) {
				ps.setTime(idx, (java.sql.Time) value);
				return;
			}
			// Any other Date is copied into a java.sql.Date from its millisecond time and bound
			// with a Calendar for the default time zone.
			if (value instanceof Date) {
				// 首先把java.util.Date转为java.sql.Date
				java.sql.Date date = new java.sql.Date(((Date) value).getTime());
				// 然后再用PreparedStatement对象来保存java.sql.Date类型的值
				ps.setDate(idx, date, Calendar.getInstance());
				return;
			}
			if (value instanceof java.sql.Date) {
				ps.setDate(idx, (java.sql.Date) value, Calendar.getInstance());
				return;
			}

			// A Calendar is bound as a java.sql.Timestamp from the milliseconds of getTime(), so
			// that it keeps its time of day; a DATE column takes the date part.
			if (value instanceof java.util.Calendar) {
				// Calendar转java.sql.Timestamp
				java.sql.Timestamp date = new java.sql.Timestamp(((java.util.Calendar) value)
						.getTime().getTime());
				// 然后再用PreparedStatement对象来保存java.sql.Timestamp类型的值
				ps.setTimestamp(idx, date, Calendar.getInstance());
				return;
			}
			if (value instanceof Blob) {
				ps.setBlob(idx, (Blob) value);
				return;
			}
			if (value instanceof Clob) {
				ps.setClob(idx, (Clob) value);
				return;
			}
			if (value instanceof byte[]) {
				ps.setBytes(idx, (byte[]) value);
				return;
			}

			ps.setString(idx, String.valueOf(value));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 设置null值参数
	private void setNullParameter(PreparedStatement ps, int idx, Object value) throws SQLException {
		// Binds null through setObject without giving an SQL type.
		ps.setObject(idx, null);
	}

	/**
	 * Chooses the ResultSet getter from the column's java.sql.Types code and boxes primitive
	 * results. On an SQLException it prints the error and returns null.
	 */
	private Object getResultSetValue(ResultSet result, int columnIdx,
			int columnType) {
		Object value = null;
		// 具体数据库类型映射
		try {
			switch (columnType) {
			// Primitive getters return false or 0 for SQL NULL; wasNull below turns those back
			// into null for BIT, BOOLEAN, BIGINT, INTEGER, FLOAT, DOUBLE and REAL columns.
			case Types.BIT:
			case Types.BOOLEAN:
				value = result.getBoolean(columnIdx);
				break;

			// An unsigned column is read as the class that the driver names for it, which is the
			// type of its generated member: on MySQL, Long for INT UNSIGNED and BigInteger for
			// BIGINT UNSIGNED.
			case Types.BIGINT:
				value = (result.getMetaData().isSigned(columnIdx) ? result.getLong(columnIdx)
						: result.getObject(columnIdx));
				break;

			case Types.INTEGER:
				value = (result.getMetaData().isSigned(columnIdx) ? result.getInt(columnIdx)
						: result.getObject(columnIdx));
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				value = result.getDouble(columnIdx);
				break;
			case Types.REAL:
				value = result.getFloat(columnIdx);
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				value = result.getBigDecimal(columnIdx);
				break;

			case Types.CHAR:
			case Types.VARCHAR:
				value = result.getString(columnIdx);
				// A null CHAR or VARCHAR becomes the empty string.
				value = (value == null ? "" : value);
				break;
			case Types.DATE:
			case Types.TIMESTAMP:
				// 先把值转换为字符再转为日期
				String _date = String.valueOf(result.getTimestamp(columnIdx));
				// String.valueOf turns a null timestamp into the text "null", and this test keeps
				// value null in that case. Otherwise the Timestamp's text is parsed back by
				// CalendarUtil.parseDateTime with the given pattern, its fraction cut or padded to
				// three digits first, since the pattern reads the fraction as milliseconds.
				if (!_date.equalsIgnoreCase("null")) {
					value = CalendarUtil.parseDateTime((_date + "00").substring(0, 23),
							"yyyy-MM-dd HH:mm:ss.S");
				}
				break;
			case Types.TIME:
				value = result.getTime(columnIdx);
				break;

			// A LOB is copied while it can be read: EntityActivity closes the connection once the
			// rows are mapped, and the driver's LOB dies with it.
			case Types.CLOB:
				Clob clob = result.getClob(columnIdx);
				value = (clob == null ? null : new SerialClob(clob));
				break;
			case Types.BLOB:
				Blob blob = result.getBlob(columnIdx);
				value = (blob == null ? null : new SerialBlob(blob));
				break;
			// Any other type code falls back to getObject.
			default:
				value = result.getObject(columnIdx);
				break;
			}
			// A null CHAR or VARCHAR stays the empty string set above.
			if (result.wasNull() && !(value instanceof String)) {
				value = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return value;
	}

}
