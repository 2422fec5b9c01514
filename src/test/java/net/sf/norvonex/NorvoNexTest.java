/*
 * Tests NorvoNex end to end. One-time setup runs main against two HSQLDB tables, compiles the Java
 * it writes with the system compiler, and loads the classes through a URLClassLoader. The tests
 * then drive the generated entities and implementers by reflection, because this test compiles
 * without them. Other tests check help and error output, listener callbacks, and code generated
 * for a hand-built descriptor. All tests share one named in-memory database and the static fields
 * that setup fills.
 */
package net.sf.norvonex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.sql.rowset.serial.SerialBlob;
import javax.tools.ToolProvider;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

import cjf.daab.ConnectionManager;
import cjf.daab.EntityBase;
import cjf.daab.EntityState;

public class NorvoNexTest {

  /**
   * Every connection in the JVM to this named in-memory database sees the same tables, which is
   * how setup, the generated code and the JNDI DataSource meet.
   */
  static final String URL = "jdbc:hsqldb:mem:norvonex";
  static File out;
  static ClassLoader loader;
  static String classPath;

  /** Runs NorvoNex as main would on two tables, compiles what it wrote and loads it. */
  @BeforeClass
  public static void generateAndCompile() throws Exception {
    // PERSON mixes integer, text, timestamp, decimal, blob, time and varbinary columns so that
    // each mapping gets generated; its two NOT NULL columns feed the null checks.
    try (Connection c = DriverManager.getConnection(URL, "SA", ""); Statement st = c.createStatement()) {
      st.execute("CREATE TABLE PERSON (PERSON_ID INTEGER PRIMARY KEY, FULL_NAME VARCHAR(20) NOT NULL, AGE INTEGER,"
          + " BORN TIMESTAMP, SALARY DECIMAL(10,2), PHOTO BLOB NOT NULL, SHIFT_START TIME, TOKEN VARBINARY(8))");
      st.execute("CREATE TABLE ORDER_ITEM (ITEM_ID INTEGER PRIMARY KEY, CODE VARCHAR(5))");
    }
    out = Files.createTempDirectory("norvonex").toFile();
    // The first run writes package shop with overflow ERROR, nulls refused and entity support. The
    // second writes shop.warn for ORDER_ITEM alone, with overflow given as lower-case warn and
    // without entity support, into the same directory.
    NorvoNex.main(new String[] {"--connection=" + URL, "--username=SA", "--tables=PERSON,ORDER_ITEM",
        "--package-name=shop", "--destination=" + out, "--overflow=ERROR", "--allow-nulls=false", "--use-entity=true"});
    NorvoNex.main(new String[] {"--connection=" + URL, "--username=SA", "--tables=ORDER_ITEM",
        "--package-name=shop.warn", "--destination=" + out, "--overflow=warn", "--use-entity=false"});

    // The class path that holds EntityBase, so the generated sources compile against the cjf.daab
    // classes.
    classPath = new File(EntityBase.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    List<String> args = new ArrayList<String>(Arrays.asList("-nowarn", "-cp", classPath));
    args.addAll(Files.walk(out.toPath()).map(Object::toString).filter(p -> p.endsWith(".java")).collect(Collectors.toList()));
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

    // Places a portal-ext.properties with the test database's JDBC settings at the root of out,
    // where it is on loader's class path.
    write(new File(out, "portal-ext.properties"),
        "jdbc.default.url=" + URL + "\njdbc.default.driverClassName=org.hsqldb.jdbcDriver\njdbc.default.username=SA\n");
    // The test's own loader is the parent, so the generated classes share the cjf.daab types, such
    // as EntityState, that the tests compare against.
    loader = new URLClassLoader(new URL[] {out.toURI().toURL()}, NorvoNexTest.class.getClassLoader());
  }

  static void write(File file, String text) throws Exception {
    try (FileWriter w = new FileWriter(file)) {
      w.write(text);
    }
  }

  /** Calls the method of that name, public or protected, whose parameters take the arguments. */
  static Object call(Object target, String name, Object... args) throws Exception {
    // Searches the class before its superclasses, so an override is found first; between two
    // same-named methods that both fit, either may win, because getDeclaredMethods has no set
    // order.
    for (Class<?> t = target.getClass(); t != null; t = t.getSuperclass()) {
      for (Method m : t.getDeclaredMethods()) {
        if (m.getName().equals(name) && takes(m.getParameterTypes(), args)) {
          m.setAccessible(true);
          try {
            return m.invoke(target, args);
          } catch (InvocationTargetException e) {
            // Unwrapping lets a test catch the exception the generated code threw, such as
            // IllegalArgumentException from a setter.
            throw (Exception) e.getCause();
          }
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  /**
   * A null argument fits any parameter. A primitive parameter fits nothing, since Class.isInstance
   * is false for primitive types.
   */
  static boolean takes(Class<?>[] types, Object[] args) {
    if (types.length != args.length) {
      return false;
    }
    for (int i = 0; i < types.length; i++) {
      if (args[i] != null && !types[i].isInstance(args[i])) {
        return false;
      }
    }
    return true;
  }

  static Object create(ClassLoader classes, String name) throws Exception {
    return classes.loadClass(name).getConstructor().newInstance();
  }

  /**
   * Photo is always set because PHOTO is NOT NULL and the setters refuse null; age may stay null.
   */
  static Object person(int id, String name, Integer age) throws Exception {
    Object p = create(loader, "shop.Person");
    call(p, "setPersonId", id);
    call(p, "setFullName", name);
    call(p, "setAge", age);
    call(p, "setPhoto", new SerialBlob(new byte[] {1, 2, 3}));
    return p;
  }

  /**
   * Returns standard out, then standard error, as printed by main; finally restores both streams
   * even if main throws.
   */
  static String[] run(String... args) {
    PrintStream stdout = System.out, stderr = System.err;
    ByteArrayOutputStream outText = new ByteArrayOutputStream(), errText = new ByteArrayOutputStream();
    System.setOut(new PrintStream(outText, true));
    System.setErr(new PrintStream(errText, true));
    try {
      NorvoNex.main(args);
    } finally {
      System.setOut(stdout);
      System.setErr(stderr);
    }
    return new String[] {outText.toString(), errText.toString()};
  }

  @Test
  public void writesEntityAndImplementerForEachTableAndTheSupportClasses() {
    for (String f : new String[] {"shop/Person.java", "shop/PersonImplementer.java", "shop/OrderItem.java",
        "shop/OrderItemImplementer.java", "cjf/daab/ext/util/EntityImplementer.java",
        "cjf/daab/ext/util/CoralLiferayConnectionStringProps.java"}) {
      assertTrue(f, new File(out, f).isFile());
    }
  }

  @SuppressWarnings("unchecked")
  @Test
  public void implementerReadsAndWritesTheTable() throws Exception {
    Object impl = create(loader, "shop.PersonImplementer");
    Calendar born = Calendar.getInstance();
    born.set(1990, Calendar.MAY, 17, 12, 30, 0);
    born.set(Calendar.MILLISECOND, 500);

    Time shiftStart = Time.valueOf("08:15:00");
    // the fields in member order: age, born, fullName, personId, photo, salary, shiftStart, token
    assertEquals(1, call(impl, "create", 40, born, "Ann", 1, new SerialBlob(new byte[] {9}), new BigDecimal("10.50"),
        shiftStart, new byte[] {1, 2, 3}));
    // Each create returns the number of rows written: 1 for a set of values or a single entity, 2
    // for a list of two.
    assertEquals(1, call(impl, "create", person(2, "Bob", null)));
    assertEquals(2, call(impl, "create", Arrays.asList(person(3, "Cid", 7), person(4, "Dee", 8))));

    // An empty column array reads every column.
    Object ann = call(impl, "getPerson", 1, new String[0]);
    // Compares instants only, since Calendar.equals also weighs zone and other settings; the 500
    // milliseconds survive the TIMESTAMP column.
    assertEquals(born.getTime(), ((Calendar) call(ann, "getBorn")).getTime());
    assertEquals(new BigDecimal("10.50"), call(ann, "getSalary"));
    assertEquals(new SerialBlob(new byte[] {9}), call(ann, "getPhoto"));
    assertEquals(shiftStart, call(ann, "getShiftStart"));
    assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) call(ann, "getToken"));
    Object bob = call(impl, "getPerson", 2, new String[0]);
    assertNull(call(bob, "getAge"));
    assertNull(call(bob, "getBorn"));
    Object named = call(impl, "getPerson", 1, new String[] {"FULL_NAME"});
    assertEquals("Ann", call(named, "getFullName"));
    // Only FULL_NAME was read, so the id keeps its default of 0.
    assertEquals(0, call(named, "getPersonId"));

    // The cast passes the empty array as one argument; without it, varargs would spread it into no
    // arguments at all.
    assertEquals(4, ((List<Object>) call(impl, "getPersons", (Object) new String[0])).size());
    Map<String, Object> filters = new HashMap<String, Object>();
    filters.put("AGE", 7);
    List<Object> cid = (List<Object>) call(impl, "getPersons", filters, new String[0]);
    assertEquals(Arrays.asList(person(3, "Cid", 7)).toString(), cid.toString());

    call(ann, "setFullName", "Anne");
    // Updating from the entity writes the new name and keeps the other columns as they were read,
    // as the following checks show.
    assertEquals(1, call(impl, "update", ann));
    Object anne = call(impl, "getPerson", 1, new String[0]);
    assertEquals("Anne", call(anne, "getFullName"));
    assertEquals(shiftStart, call(anne, "getShiftStart"));
    assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) call(anne, "getToken"));
    // Updating from values writes every column, so the nulls clear salary, shift start and token.
    assertEquals(1, call(impl, "update", 41, born, "Anna", 1, new SerialBlob(new byte[] {9}), null, null, null));
    assertEquals(2, call(impl, "update", Arrays.asList(person(3, "Cyd", 7), person(4, "Dea", 8))));
    Object anna = call(impl, "getPerson", 1, new String[0]);
    assertEquals("Anna", call(anna, "getFullName"));
    assertNull(call(anna, "getSalary"));

    List<Object> cyd = (List<Object>) call(impl, "getPersons", filters, new String[0]);
    String json = (String) call(impl, "toJsonString", cyd);
    // Every value, numbers and null included, is written as a JSON string.
    assertTrue(json, json.startsWith("[{\"age\":\"7\", \"born\":\"null\", \"fullName\":\"Cyd\", \"personId\":\"3\""));
    assertEquals("{\"people\":" + json + "}", call(impl, "toJsonString", cyd, "people"));

    assertEquals(1, call(impl, "remove", anna));
    assertEquals(1, call(impl, "remove", Arrays.asList(bob)));
    assertEquals(1, call(impl, "remove", filters));
    // Rows 1 to 3 are gone by now, one call each, so the argumentless remove, which clears
    // whatever is left, deletes only row 4.
    assertEquals(1, call(impl, "remove"));
    List<Object> none = (List<Object>) call(impl, "getPersons", (Object) new String[0]);
    assertEquals(0, none.size());
    assertEquals("[]", call(impl, "toString", none));
    assertEquals("[]", call(impl, "toJsonString", none));
  }

  /** Does the container's part: the JNDI name jdbc/shop gives a DataSource on the test database. */
  public static class ContainerContext implements InitialContextFactory {
    static int lookups;

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
      // The factory is found by class name through Context.INITIAL_CONTEXT_FACTORY. The proxy
      // answers only a lookup of jdbc/shop, with a fresh DataSource on the shared URL, and returns
      // null for every other call.
      return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
          (proxy, method, args) -> {
            if (!method.getName().equals("lookup") || !"jdbc/shop".equals(args[0])) {
              return null;
            }
            lookups++;
            JDBCDataSource dataSource = new JDBCDataSource();
            dataSource.setUrl(URL);
            dataSource.setUser("SA");
            return dataSource;
          });
    }
  }

  @Test
  public void implementerTakesTheJndiDataSourceWhenNoUrlIsSet() throws Exception {
    File settings = Files.createTempDirectory("jndi").toFile();
    write(new File(settings, "portal-ext.properties"), "jdbc.default.jndi.name=jdbc/shop\n");
    // The property stays set for the rest of the JVM.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ContainerContext.class.getName());
    Connection open = ConnectionManager.getConnection();
    if (open != null) {
      open.close();
    }
    // URLClassLoader searches in list order, so this directory's portal-ext.properties, which
    // names only the JNDI name, is found before the one in out.
    ClassLoader jndiLoader = new URLClassLoader(new URL[] {settings.toURI().toURL(), out.toURI().toURL()},
        NorvoNexTest.class.getClassLoader());

    Object impl = create(jndiLoader, "shop.OrderItemImplementer");
    int before = ContainerContext.lookups;
    // Arguments go in member order, code then itemId; this single create must cost exactly one
    // lookup.
    assertEquals(1, call(impl, "create", "A-1", 10));
    assertEquals(before + 1, ContainerContext.lookups);
    assertEquals("A-1", call(call(impl, "getOrderItem", 10, new String[0]), "getCode"));
    assertEquals(1, call(impl, "remove"));
  }

  @Test
  public void entityTracksItsStateAndPrintsItself() throws Exception {
    // States run NEW, then UNCHANGED after apply, UPDATED after a setter, DELETED after delete,
    // and DEAD after the next apply; a NEW entity that is deleted goes straight to DEAD.
    Object p = person(5, "Eve", null);
    assertEquals(EntityState.NEW, call(p, "state"));
    call(p, "apply");
    assertEquals(EntityState.UNCHANGED, call(p, "state"));
    call(p, "setAge", 30);
    assertEquals(EntityState.UPDATED, call(p, "state"));
    call(p, "delete");
    assertEquals(EntityState.DELETED, call(p, "state"));
    call(p, "apply");
    assertEquals(EntityState.DEAD, call(p, "state"));
    Object fresh = person(6, "Fay", null);
    call(fresh, "delete");
    assertEquals(EntityState.DEAD, call(fresh, "state"));

    // Equality and hash code follow field values, so changing one name makes the entities unequal.
    Object same = person(5, "Eve", 30);
    assertEquals(same, p);
    assertEquals(same.hashCode(), p.hashCode());
    assertNotEquals(person(5, "Eva", 30), p);
    assertTrue(p.toString(), p.toString().startsWith("{age=30, born=null, fullName=Eve, personId=5, photo="));
    String xml = (String) call(p, "toXmlString");
    // The XML names the model class and gives each field a column element holding its value in
    // CDATA.
    assertTrue(xml, xml.startsWith("<model><model-name>shop.Person</model-name><column><column-name>age</column-name>"
        + "<column-value><![CDATA[30]]></column-value></column><column><column-name>born</column-name>"));
    assertTrue((String) call(p, "toJsonString"), ((String) call(p, "toJsonString")).startsWith("{\"age\":\"30\", \"born\":\"null\""));
  }

  @Test
  public void settersRejectNullsAndTooLongValuesByTheOverflowSetting() throws Exception {
    // Generated with overflow ERROR, so the too-long value throws and is not stored.
    Object error = create(loader, "shop.OrderItem");
    try {
      call(error, "setCode", "TOO-LONG");
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("The length of code cannot exceed CODE_SIZE.", e.getMessage());
    }
    assertNull(call(error, "getCode"));

    // Generated with overflow warn, so the same value is kept whole.
    Object warn = create(loader, "shop.warn.OrderItem");
    call(warn, "setCode", "TOO-LONG");
    assertEquals("TOO-LONG", call(warn, "getCode"));

    try {
      // The cast makes null a single argument rather than the varargs array itself.
      call(create(loader, "shop.Person"), "setFullName", (Object) null);
      fail();
    } catch (NullPointerException e) {
      assertEquals("The property fullName cannot be null.", e.getMessage());
    }
  }

  @Test
  public void helpAndVersionArePrinted() {
    String[] text = run("--version", "--help");
    assertTrue(text[0], text[0].startsWith("NorvoNex 1.0" + System.lineSeparator() + "Usage: norvonex [options]"));
  }

  @Test
  public void badInputPrintsItsMessageAndTheHelp() {
    // Each bad input, whether a missing connection, an unknown option or an unknown overflow, puts
    // its message on standard error and the usage on standard out.
    String[] missing = run("--tables=PERSON");
    assertTrue(missing[1], missing[1].startsWith("The parameter \"connection\" must either be specified"));
    assertTrue(missing[0].startsWith("Usage: norvonex"));
    String[] unknown = run("--connection=" + URL, "--colour=red");
    assertTrue(unknown[1], unknown[1].startsWith("Invalid argument: --colour=red"));
    assertTrue(unknown[0].startsWith("Usage: norvonex"));
    String[] overflow = run("--connection=" + URL, "--overflow=loud");
    // The message carries the value upper-cased.
    assertTrue(overflow[1], overflow[1].contains("LOUD"));
    assertTrue(overflow[0].startsWith("Usage: norvonex"));
  }

  @Test
  public void listenersHearOfEachTableAndTheCountIsTheTables() throws Exception {
    NorvoNex norvoNex = new NorvoNex();
    norvoNex.setConnection(URL);
    norvoNex.setUsername("SA");
    norvoNex.setTables("PERSON,ORDER_ITEM");
    norvoNex.setPackageName("shop");
    List<String> heard = new ArrayList<String>();
    norvoNex.addDescriptorCreatedListener(d -> heard.add(d.getName() + "/" + d.getTable() + "/" + d.getMembers().size()));

    // The listener hears each table with its member count, 8 for PERSON and 2 for ORDER_ITEM, yet
    // the returned collection puts OrderItem first.
    List<ClassDescriptor> classes = new ArrayList<ClassDescriptor>(norvoNex.createClassDescriptors());
    assertEquals(Arrays.asList("Person/PERSON/8", "OrderItem/ORDER_ITEM/2"), heard);
    assertEquals(2, norvoNex.getClassDescriptorCount());
    String orderItem = norvoNex.generateJavaCode(classes.get(0));
    assertTrue(orderItem.contains("public class OrderItem extends EntityBase"));
    // the same in every run, as it hangs on names alone
    assertTrue(orderItem, orderItem.contains("serialVersionUID = 4550471591829645441L;"));
    assertTrue(norvoNex.generateJavaCodeImplementor(classes.get(1)).contains("public class PersonImplementer extends EntityImplementer"));
  }

  @Test
  public void nonNullShortByteAndBigIntegerMembersCompile() throws Exception {
    // Checks only that non-null Short, Byte and BigInteger members give code that compiles; the
    // names come out as shortCount, byteCount and bigintegerCount.
    ClassDescriptor counts = new ClassDescriptor("shop", "Counts");
    for (Class<?> type : new Class<?>[] {Short.class, Byte.class, BigInteger.class}) {
      MemberDescriptor member = new MemberDescriptor();
      member.setName(type.getSimpleName().toLowerCase() + "Count");
      member.setType(type);
      member.setNullable(false);
      counts.getMembers().add(member);
    }
    NorvoNex norvoNex = new NorvoNex();
    norvoNex.setPackageName("shop");
    File source = new File(Files.createTempDirectory("counts").toFile(), "Counts.java");
    write(source, norvoNex.generateJavaCode(counts));
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", classPath, source.toString()));
  }
}
