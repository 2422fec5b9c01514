package net.sf.norvonex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.rowset.serial.SerialBlob;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import cjf.daab.ConnectionManager;
import cjf.daab.EntityBase;

public class NorvoNexTest {

  static final String URL = "jdbc:hsqldb:mem:norvonex";
  static File out;
  static ClassLoader loader;

  @BeforeClass
  public static void generateAndCompile() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "SA", ""); Statement st = c.createStatement()) {
      st.execute("CREATE TABLE PERSON (PERSON_ID INTEGER PRIMARY KEY, FULL_NAME VARCHAR(20) NOT NULL, AGE INTEGER,"
          + " BORN TIMESTAMP, SALARY DECIMAL(10,2), PHOTO BLOB NOT NULL)");
      st.execute("CREATE TABLE ORDER_ITEM (ITEM_ID INTEGER PRIMARY KEY, CODE VARCHAR(5))");
    }
    out = Files.createTempDirectory("norvonex").toFile();
    NorvoNex.main(new String[] {"--connection=" + URL, "--username=SA", "--tables=PERSON,ORDER_ITEM",
        "--package-name=shop", "--destination=" + out, "--overflow=ERROR", "--allow-nulls=false", "--use-entity=true"});
    NorvoNex.main(new String[] {"--connection=" + URL, "--username=SA", "--tables=ORDER_ITEM",
        "--package-name=shop.warn", "--destination=" + out, "--overflow=WARN"});

    List<String> sources = Files.walk(out.toPath()).filter(p -> p.toString().endsWith(".java"))
        .map(Object::toString).collect(Collectors.toList());
    List<String> args = new ArrayList<String>(Arrays.asList("-nowarn", "-cp",
        new File(EntityBase.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString()));
    args.addAll(sources);
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));

    try (FileWriter w = new FileWriter(new File(out, "portal-ext.properties"))) {
      w.write("jdbc.default.url=" + URL + "\njdbc.default.driverClassName=org.hsqldb.jdbcDriver\njdbc.default.username=SA\n");
    }
    loader = new URLClassLoader(new URL[] {out.toURI().toURL()}, NorvoNexTest.class.getClassLoader());
  }

  /** Calls the public or protected method of that name whose parameters take the arguments. */
  static Object call(Object target, String name, Object... args) throws Exception {
    Class<?> type = target.getClass();
    for (Class<?> t = type; t != null; t = t.getSuperclass()) {
      for (Method m : t.getDeclaredMethods()) {
        if (m.getName().equals(name) && takes(m.getParameterTypes(), args)) {
          m.setAccessible(true);
          return m.invoke(target, args);
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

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

  static Object newInstance(String name) throws Exception {
    return loader.loadClass(name).getConstructor().newInstance();
  }

  static Object person(int id, String name, Integer age) throws Exception {
    Object p = newInstance("shop.Person");
    call(p, "setPersonId", id);
    call(p, "setFullName", name);
    call(p, "setAge", age);
    call(p, "setPhoto", new SerialBlob(new byte[] {1, 2, 3}));
    return p;
  }

  @Test
  public void writesTheFilesForEachTable() {
    for (String f : new String[] {"shop/Person.java", "shop/PersonImplementer.java", "shop/OrderItem.java",
        "shop/OrderItemImplementer.java", "cjf/daab/ext/util/EntityImplementer.java",
        "cjf/daab/ext/util/CoralLiferayConnectionStringProps.java"}) {
      assertTrue(f, new File(out, f).isFile());
    }
  }

  @SuppressWarnings("unchecked")
  @Test
  public void implementerReadsAndWritesTheTable() throws Exception {
    Object impl = newInstance("shop.PersonImplementer");
    Calendar born = Calendar.getInstance();
    born.set(1990, Calendar.MAY, 17, 12, 30, 0);
    born.set(Calendar.MILLISECOND, 0);

    // fields in member order: age, born, fullName, personId, photo, salary
    assertEquals(1, call(impl, "create", 40, born, "Ann", 1, new SerialBlob(new byte[] {9}), new BigDecimal("10.50")));
    assertEquals(1, call(impl, "create", person(2, "Bob", null)));
    assertEquals(2, call(impl, "create", Arrays.asList(person(3, "Cid", 7), person(4, "Dee", 8))));

    Object ann = call(impl, "getPerson", 1, new String[0]);
    assertEquals("Ann", call(ann, "getFullName"));
    assertEquals(born.getTime(), ((Calendar) call(ann, "getBorn")).getTime());
    assertEquals(new BigDecimal("10.50"), call(ann, "getSalary"));
    Object bob = call(impl, "getPerson", 2, new String[] {"FULL_NAME"});
    assertEquals("Bob", call(bob, "getFullName"));
    assertNull(call(bob, "getBorn"));

    List<Object> all = (List<Object>) call(impl, "getPersons", (Object) new String[0]);
    assertEquals(4, all.size());
    Map<String, Object> filters = new HashMap<String, Object>();
    filters.put("AGE", 7);
    List<Object> cid = (List<Object>) call(impl, "getPersons", filters, new String[0]);
    assertEquals(1, cid.size());
    assertEquals("Cid", call(cid.get(0), "getFullName"));

    call(ann, "setFullName", "Anne");
    assertEquals(1, call(impl, "update", ann));
    assertEquals(1, call(impl, "update", 41, born, "Anna", 1, new SerialBlob(new byte[] {9}), null));
    assertEquals(2, call(impl, "update", Arrays.asList(person(3, "Cyd", 7), person(4, "Dea", 8))));
    Object anna = call(impl, "getPerson", 1, new String[0]);
    assertEquals("Anna", call(anna, "getFullName"));
    assertNull(call(anna, "getSalary"));

    String json = (String) call(impl, "toJsonString", call(impl, "getPersons", filters, new String[0]));
    assertTrue(json, json.startsWith("[{\"age\":\"7\", \"born\":\"null\", \"fullName\":\"Cyd\""));
    assertEquals("{\"people\":" + json + "}", call(impl, "toJsonString", call(impl, "getPersons", filters, new String[0]), "people"));

    assertEquals(1, call(impl, "remove", anna));
    assertEquals(1, call(impl, "remove", Arrays.asList(call(impl, "getPerson", 2, new String[0]))));
    assertEquals(1, call(impl, "remove", filters));
    assertEquals(1, call(impl, "remove"));
    assertEquals(0, ((List<Object>) call(impl, "getPersons", (Object) new String[0])).size());
  }
}
