/*
 * Generates Java entity source files from database table metadata. Settings come first from field
 * defaults, then from an optional norvonex.properties file in the working directory, then from
 * command-line arguments, and a connection string is required. run() opens one connection and
 * reads each listed table's columns and primary keys into a ClassDescriptor holding
 * MemberDescriptors, notifying registered listeners as each descriptor is finished. It then writes
 * two helper sources under cjf.daab.ext.util and, per table, an entity class and an Implementer
 * class into the package folder under the destination. Entity text is built in a TabStack whose
 * push and pop calls set indentation, so every push must be matched by a pop.
 */
package net.sf.norvonex;

import cjf.daab.ConnectionManager;
import cjf.daab.DatabaseDriverClassName;
import cjf.daab.DatabaseFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runnable whose run() performs the whole generation; the fields below decide both how metadata is
 * read and what the emitted classes look like.
 */
public class NorvoNex implements Runnable {

  /**
   * When true, every generated member is marked nullable, whatever the column metadata says.
   */
  private boolean allowNulls;
  private File destination = new File(".");
  private String packageName = "norvonex";
  private Overflow overflow = Overflow.WARN;
  private String connection;
  private String username;
  private String password;
  /**
   * Free-form list of table names: only runs of word characters are used, so commas, spaces or
   * semicolons all work as separators.
   */
  private String tables;
  private boolean useEntity;
  /**
   * Only changes which EntityBase is imported, and only when useEntity is also true.
   */
  private boolean useBridgeToBabylon;
  /**
   * Fired once per table, after that table's members have been filled in.
   */
  private DescriptorCreatedDispatcher descriptorCreatedDispatcher;

  /**
   * An IllegalArgumentException from configuration or argument parsing is shown as a usage error
   * followed by the help text; database errors are handled inside run().
   */
  public static void main(String[] args) {

    try {
      Runnable application = new NorvoNex(args);
      application.run();
    } catch (IllegalArgumentException ex) {
      System.err.println(ex.getMessage());
      System.err.println();
      printHelp();
    }

  }

  /**
   * Order matters: properties load first and arguments are parsed afterwards, so a command-line
   * value overrides the file. A missing or unreadable properties file is silently ignored.
   */
  public NorvoNex(String[] args) {
    this();
    Properties props = new Properties();

    // Load properties
    try {
      File propFile = new File("norvonex.properties");
      if (propFile.exists()) {
        InputStream is = new FileInputStream(propFile);
        props.load(is);
        is.close();
      }
    } catch (IOException e) {
    }

    destination = new File(props.getProperty("destination", "."));
    packageName = props.getProperty("package-name", "norvonex");
    // The value is upper-cased, so "warn" works; an unknown name makes valueOf throw
    // IllegalArgumentException, which main reports as a usage error.
    overflow = Overflow.valueOf(props.getProperty("overflow", "WARN").toUpperCase());
    allowNulls = Boolean.parseBoolean(props.getProperty("allow-nulls", "false"));
    connection = props.getProperty("connection", null);
    username = props.getProperty("username", "");
    password = props.getProperty("password", "");
    tables = props.getProperty("tables", "");
    useEntity = Boolean.parseBoolean(props.getProperty("use-entity", "true"));
    useBridgeToBabylon = Boolean.parseBoolean(props.getProperty("use-bridge-to-babylon", "false"));

    parseArgs(args);

    // Checked only after both sources, so the connection may come from either the file or the
    // command line.
    if (connection == null) {
      throw new IllegalArgumentException("The parameter \"connection\" must either be specified at command line or be present in the norvonex.properties file.");
    }
  }

  /**
   * Programmatic entry point: destination, package name and overflow keep their field
   * initializers, and connection starts null, so setConnection must be called before generating.
   */
  public NorvoNex() {
    this.allowNulls = false;
    this.connection = null;
    this.username = "";
    this.password = "";
    this.tables = "";
    this.useEntity = true;
    this.useBridgeToBabylon = false;
    this.descriptorCreatedDispatcher = new DescriptorCreatedDispatcher();
  }
  
  public void addDescriptorCreatedListener(DescriptorCreatedListener listener) {
    this.descriptorCreatedDispatcher.add(listener);
  }
  
  public void removeDescriptorCreatedListener(DescriptorCreatedListener listener) {
    this.descriptorCreatedDispatcher.remove(listener);
  }
  
  public DescriptorCreatedListener[] getDescriptorCreatedListeners() {
    return this.descriptorCreatedDispatcher.toArray(new DescriptorCreatedListener[0]);
  }
  
  public File getDestination() {
    return destination;
  }

  public void setDestination(File value) {
    this.destination = value;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String value) {
    this.packageName = value;
  }

  public boolean getAllowNulls() {
    return allowNulls;
  }

  public void setAllowNulls(boolean value) {
    this.allowNulls = value;
  }

  public Overflow getOverFlow() {
    return overflow;
  }

  public void setOverFlow(Overflow value) {
    overflow = value;
  }

  public void setConnection(String connection) {
    this.connection = connection;
  }

  public String getConnection() {
    return connection;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getTables() {
    return tables;
  }

  public void setTables(String tables) {
    this.tables = tables;
  }

  public boolean useEntity() {
    return useEntity;
  }

  public void setUseEntity(boolean value) {
    this.useEntity = value;
  }

  public boolean useBridgeToBabylon() {
    return useBridgeToBabylon;
  }

  public void setBridgeToBabylon(boolean value) {
    useBridgeToBabylon = value;
  }

  /**
   * Each argument has the form key=value, split at the first '=' only, so "--tables=a=b" sets
   * tables to "a=b". --version and --help print and then parsing continues. A key without '='
   * receives a null value, which Boolean.parseBoolean turns into false.
   */
  private void parseArgs(String[] args) {

    for (String arg : args) {
      String argKey = getArgKey(arg);
      String argValue = getArgValue(arg);

      if (argKey.equals("--version")) {
        printVersion();
      } else if (argKey.equals("--help")) {
        printHelp();
      } else if (argKey.equals("--connection")) {
        connection = argValue;
      } else if (argKey.equals("--username")) {
        username = argValue;
      } else if (argKey.equals("--password")) {
        password = argValue;
      } else if (argKey.equals("--tables")) {
        tables = argValue;
      } else if (argKey.equals("--allow-nulls")) {
        allowNulls = Boolean.parseBoolean(argValue);
      } else if (argKey.equals("--use-entity")) {
        useEntity = Boolean.parseBoolean(argValue);
      } else if (argKey.equals("--use-bridge-to-babylon")) {
        useBridgeToBabylon = Boolean.parseBoolean(argValue);
      } else if (argKey.equals("--destination")) {
        destination = new File(argValue);
      } else if (argKey.equals("--overflow")) {
        overflow = Overflow.valueOf(argValue.toUpperCase());
      } else if (argKey.equals("--package-name")) {
        packageName = argValue;
      } else {
        throw new IllegalArgumentException("Invalid argument: " + arg + Util.EOL + "Type norvonex --help for assistance." + Util.EOL);
      }
    }

  }

  private String getArgKey(String arg) {
    // The limit of 2 keeps any further '=' characters inside the value.
    String[] argParts = arg.split("=", 2);
    return argParts[0];
  }

  private String getArgValue(String arg) {
    String[] argParts = arg.split("=", 2);

    if (argParts.length < 2) {
      return null;
    }

    return argParts[1];
  }

  /**
   * Reads help.txt from the same package as Util with a single read into a 65536-character buffer,
   * so at most that much text is printed; an I/O error leaves the warning text in place.
   */
  private static void printHelp() {
    String helpText = "Warning: Help text not found!!!";
    try {
      InputStreamReader isr = new InputStreamReader(Util.class.getResourceAsStream("help.txt"));
      char[] cbuf = new char[65536];
      int fileLength = isr.read(cbuf);
      helpText = new String(cbuf, 0, fileLength);
      isr.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    System.out.println(helpText);
  }

  private static void printVersion() {
    Properties props = getApplicationProperties();
    System.out.println(props.get("application.name") + " " + props.get("application.version"));
  }

  private static Properties getApplicationProperties() {
    Properties props = new Properties();
    try {
      InputStream in = Util.class.getResourceAsStream("application.properties");
      props.load(in);
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return props;
  }

  /**
   * SQL failures are printed and not rethrown, so callers of run() cannot see them.
   */
  @Override
  public void run() {
    try {
      createDatabaseEntities();
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Only counts word-character runs in tables and never touches the database; "users, orders"
   * gives 2. These are the same runs that createClassDescriptors turns into descriptors.
   */
  public int getClassDescriptorCount() throws SQLException {
    Pattern patt = Pattern.compile("\\w+");
    Matcher m = patt.matcher(tables);
    
    int count = 0;
    while (m.find()) {
      ++count;
    }
    
    return count;
  }
  
  /**
   * Uses one connection for every table and closes it at the end. The raw matched text is used as
   * the table name in SQL and metadata lookups, while the class name is its PascalCase form. The
   * result is ordered by ClassDescriptor's natural ordering.
   */
  public Set<ClassDescriptor> createClassDescriptors() throws SQLException {
    Connection conn = connectionToDatabase();
    // "\w*" also matches empty strings at each separator; for "users, orders" it matches the comma
    // and the space as empty strings, and the check below skips them.
    Pattern patt = Pattern.compile("\\w*");
    Matcher m = patt.matcher(tables);
    
    Set<ClassDescriptor> classes = new TreeSet<ClassDescriptor>();
    
    while (m.find()) {
      String tableName = m.group();
      String className = Util.capitalize(tableName, Capitalization.PASCAL_CASE);
      
      if (className.trim().length() < 1) {
        continue;
      }
      
      ClassDescriptor classDesc = new ClassDescriptor(packageName, className);
      classDesc.setTable(tableName);
      
      fetchMembers(classDesc.getMembers(), conn, tableName);
      classes.add(classDesc);
      
      // Listeners see the descriptor only after its members are loaded and it has been added to
      // the set.
      descriptorCreatedDispatcher.descriptorCreated(classDesc);
    }
    
    conn.close();
    
    return classes;
  }

  public void createDatabaseEntities() throws SQLException {
    createDatabaseEntities(createClassDescriptors());
  }
  
  /**
   * The two helper classes are written first, then each descriptor yields two files in the package
   * folder; package "com.acme.model" maps to destination/com/acme/model.
   */
  public void createDatabaseEntities(Set<ClassDescriptor> classes) throws SQLException {
    createExtendedUtilClass();

    File folder = new File(destination.getAbsolutePath() + File.separatorChar + packageName.replace('.', File.separatorChar));

    if (!folder.exists()) {
      folder.mkdirs();
      System.out.println("Folder \"" + folder + "\" created");
    }

    for (ClassDescriptor classDesc : classes) {

      String javaCode = generateJavaCode(classDesc);
      String javaCodeImplementor = generateJavaCodeImplementor(classDesc);
      File javaFile = new File(folder, classDesc.getName() + ".java");
      File javaFileImplementor = new File(folder, classDesc.getName() + "Implementer.java");

      save(javaFile, javaCode);
      save(javaFileImplementor, javaCodeImplementor);
    }

  }

  /**
   * The helper sources always go under cjf.daab.ext.util, whatever packageName is, and are
   * rewritten on every run.
   */
  private void createExtendedUtilClass() {
    String utilPackageName = "cjf.daab.ext.util";
    File folder = new File(destination.getAbsolutePath() + File.separatorChar + utilPackageName.replace('.', File.separatorChar));

    if (!folder.exists()) {
      folder.mkdirs();
      System.out.println("Folder \"" + folder + "\" created");
    }

    save(new File(folder, "CoralLiferayConnectionStringProps.java"), getResourceText("CoralLiferayConnectionStringProps.java.txt", utilPackageName));
    save(new File(folder, "EntityImplementer.java"), getResourceText("EntityImplementer.java.txt", utilPackageName));

  }

  private String getResourceText(String resourceName) {
    return getResourceText(resourceName, packageName);
  }

  private String getResourceText(String resourceName, String packageName) {
    String utilText = "Warning: " + resourceName + " not found!!!";
    try {
      InputStreamReader isr = new InputStreamReader(Util.class.getResourceAsStream(resourceName));
      char[] cbuf = new char[65536];
      int fileLength = isr.read(cbuf);
      utilText = new String(cbuf, 0, fileLength);
      isr.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    Integer year = Calendar.getInstance().get(Calendar.YEAR);

    return utilText.replace("@PACKAGE_NAME", packageName).replace("@YEAR", year.toString());
  }

   /**
    * Fills the descriptor's own member set in place rather than replacing it.
    */
   private void fetchMembers(Set<MemberDescriptor> members, Connection conn, String tableName) throws SQLException {
	  members.addAll(fetchMembers(conn, tableName));
  }

   
  
  /**
   * Reads column metadata through a prepared statement that is never executed, and primary keys
   * through DatabaseMetaData using the exact table name with no catalog or schema. SQLException is
   * rethrown to the caller. Any other exception, such as ClassNotFoundException from
   * Class.forName, is printed and stops the loop, and the members gathered so far are returned.
   */
  private Set<MemberDescriptor> fetchMembers(Connection conn, String tableName) throws SQLException {
    Set<MemberDescriptor> members = new TreeSet<MemberDescriptor>();
    try {
      // Query that returns no rows, used only for its column metadata
      String sql = "SELECT * FROM " + tableName + " WHERE 1=2";
      PreparedStatement stmt = conn.prepareStatement(sql);
      ResultSetMetaData rsMeta = stmt.getMetaData();
      DatabaseMetaData dbMeta = conn.getMetaData();
      
      ResultSet rsPrimary = dbMeta.getPrimaryKeys(null, null, tableName);
      List<String> keys = loadPrimaryKeys(rsPrimary);
      rsPrimary.close();

      for (int col = 1; col <= rsMeta.getColumnCount(); col++) {
        String columnName = rsMeta.getColumnName(col);
        boolean columnIsPrimaryKey = isPrimaryKey(columnName, keys);
        
        String name = Util.capitalize(columnName, Capitalization.CAMEL_CASE);
        String typeName = rsMeta.getColumnClassName(col);

        // Date and time column classes become Calendar, and Oracle LOB classes become the standard
        // java.sql Blob and Clob interfaces, so the generated code does not depend on driver
        // types.
        if (typeName.equalsIgnoreCase("java.sql.Timestamp") || typeName.equalsIgnoreCase("java.sql.Date")
            || typeName.equalsIgnoreCase("java.time.LocalDateTime")) {
          typeName = "java.util.Calendar";
        } else if (typeName.equalsIgnoreCase("oracle.sql.BLOB") || typeName.equalsIgnoreCase("oracle.jdbc.OracleBlob")) {
          typeName = "java.sql.Blob";
        } else if (typeName.equalsIgnoreCase("oracle.sql.CLOB") || typeName.equalsIgnoreCase("oracle.jdbc.OracleClob")) {
          typeName = "java.sql.Clob";
        }

        MemberDescriptor member = new MemberDescriptor();
        
        member.setName(name);
        // The mapped class name must load on the generator's own classpath, or the remaining
        // columns are skipped.
        member.setType(Class.forName(typeName));
        // The column precision becomes the member size, which the member uses together with the
        // overflow setting.
        member.setSize(rsMeta.getPrecision(col));
        member.setOverFlow(overflow);
        member.setWritable(rsMeta.isWritable(col));
        // Only columnNullable counts; columnNullableUnknown is treated as not nullable unless
        // allowNulls is set.
        member.setNullable((rsMeta.isNullable(col) == ResultSetMetaData.columnNullable) || allowNulls);
        member.setUseEntity(useEntity);
        member.setPrimaryKey(columnIsPrimaryKey);
        member.setColumnName(columnName);
        
        members.add(member);
      }
      stmt.close();
      
      return members;
    } catch (SQLException ex) {
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return members;
  }

  /**
   * Output order is the package line, then the sorted imports, then the class body.
   */
  public String generateJavaCode(ClassDescriptor classDesc) {

    TabStack code = new TabStack();

    addPackage(code);

    addImports(code, classDesc.getMembers());

    addClass(code, classDesc);

    return code.toString();
  }

  public String generateJavaCodeImplementor(ClassDescriptor classDesc) {

    EntityImplementerGenerator generator = new EntityImplementerGenerator(classDesc);

    generator.generate();

    return generator.toString();

  }

  private void addPackage(TabStack code) {
    code.append("package ");
    code.append(packageName);
    code.append(";");
    code.appendEOL();
    code.appendEOL();
  }

  /**
   * The TreeSet sorts the import lines and drops duplicates, so several members of the same type
   * produce one import; each entry already ends with its own EOL.
   */
  private void addImports(TabStack code, Set<MemberDescriptor> members) {
    Set<String> imports = new TreeSet<String>();

    imports.add("import java.io.Serializable;" + Util.EOL);
    imports.add("import cjf.daab.Util;" + Util.EOL);

    if (useBridgeToBabylon && useEntity) {
      imports.add("import net.sf.btb.entities.EntityBase;" + Util.EOL);
    } else {
      imports.add("import cjf.daab.EntityBase;" + Util.EOL);
    }

    for (MemberDescriptor member : members) {
      imports.add(member.getImport());
    }
    for (String imp : imports) {
      code.append(imp);
    }

    code.appendEOL();
  }

  /**
   * Body order: serialVersionUID, per-member constants, fields, no-arg constructor, accessors,
   * then equals, hashCode, toString, toXmlString and toJsonString. The push after the opening
   * brace indents the body, and the final pop undoes it before the closing brace.
   */
  private void addClass(TabStack code, ClassDescriptor classDesc) {
    code.append("public class ");
    code.append(classDesc.getName());

    if (useEntity) {
      code.append(" extends EntityBase");
    }

    code.append(" implements Serializable {");
    code.push();
    code.appendEOL();

    addSerialVersionUID(code, classDesc);

    for (MemberDescriptor member : classDesc.getMembers()) {
      member.addStaticStringOrArraySize(code);
    }
    code.appendEOL();

    for (MemberDescriptor member : classDesc.getMembers()) {
      member.addField(code);
    }
    code.appendEOL();

    code.append("public ");
    code.append(classDesc.getName());
    code.append("() {}");
    code.appendEOL(2);

    for (MemberDescriptor member : classDesc.getMembers()) {
      member.addAccessors(code, useEntity);
      code.appendEOL(2);
    }

    addEquals(code, classDesc);
    code.appendEOL();

    addHashCode(code, classDesc);
    code.appendEOL();

    addToString(code, classDesc);
    code.appendEOL();
    
    addToXmlString(code, classDesc);
    code.appendEOL();
    
    addToJsonString(code, classDesc);
    code.appendEOL();

    code.pop();
    code.append("}");
  }

  /**
   * Deterministic value built from the class name and, per member, its name, type name and
   * nullability, so regenerating an unchanged table gives the same UID. Rotating by 32 swaps the
   * halves of the long after each member, so member order changes the result. With no members it
   * is just the class name's hash, sign-extended.
   */
  private void addSerialVersionUID(TabStack code, ClassDescriptor classDesc) {
    long serial = classDesc.getName().hashCode();

    for (MemberDescriptor member : classDesc.getMembers()) {
      serial += member.getName().hashCode();
      serial += member.getType().getName().hashCode();
      // Boolean.hashCode gives 1231 for true and 1237 for false, so a change in nullability
      // changes the UID.
      serial += Boolean.hashCode(member.isNullable());
      serial = Long.rotateLeft(serial, 32);
    }

    code.append("private static final long serialVersionUID = ");
    code.append(serial);
    code.append("L;");
    code.appendEOL();

  }

  /**
   * Emits "return <class-name hash> ^ Util.hashCode(this.a) ^ Util.hashCode(this.b);". The
   * class-name hash is baked in as a literal computed at generation time. The first member also
   * pushes a continuation indent, which is why pop(2) is needed to close both levels.
   */
  private void addHashCode(TabStack code, ClassDescriptor classDesc) {
    code.append("@Override");
    code.appendEOL();
    code.append("public int hashCode() {");
    code.push();

    boolean firstLoop = true;
    for (MemberDescriptor member : classDesc.getMembers()) {
      if (firstLoop) {
        code.append("return ");
        code.append(classDesc.getName().hashCode());
        code.append(" ^");
        code.push();
      } else {
        code.append(" ^");
        code.appendEOL();
      }

      code.append("Util.hashCode(this.");
      code.append(member.getName());
      code.append(")");

      firstLoop = false;
    }
    code.append(";");
    code.pop(2);

    code.append("}");
    code.appendEOL();
  }

  /**
   * Emits a null and instanceof guard, a cast, then one Util.equals call per field joined with &&.
   * As in hashCode, the first member pushes an extra indent that pop(2) removes.
   */
  private void addEquals(TabStack code, ClassDescriptor classDesc) {
    code.append("@Override");
    code.appendEOL();
    code.append("public boolean equals(Object o) {");
    code.push();

    code.append("if ((o == null) || !(o instanceof ");
    code.append(classDesc.getName());
    code.append(")) {");
    code.push();
    code.append("return false;");
    code.pop();
    code.append("}");
    code.appendEOL();

    code.append(classDesc.getName());
    code.append(" obj = (");
    code.append(classDesc.getName());
    code.append(")");
    code.append("o;");
    code.appendEOL();

    boolean firstLoop = true;
    for (MemberDescriptor member : classDesc.getMembers()) {
      if (firstLoop) {
        code.append("return ");
        code.push();
      } else {
        code.append(" &&");
        code.appendEOL();
      }

      code.append("Util.equals(this.");
      code.append(member.getName());
      code.append(", obj.");
      code.append(member.getName());
      code.append(")");

      firstLoop = false;
    }
    code.append(";");
    code.pop(2);

    code.append("}");
    code.appendEOL();
  }

  /**
   * Overwrites any existing file; a write failure is printed and generation moves on to the next
   * file.
   */
  private void save(File file, String content) {

    try {
      FileWriter fw = new FileWriter(file);
      fw.write(content);
      fw.close();
      System.out.println("\"" + file.getName() + "\" created successfully!");
    } catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Generated output looks like "{id=1, name=x}". Calendar fields print getTime(), and a null
   * Calendar prints the text "null".
   */
  private void addToString(TabStack code, ClassDescriptor classDesc) {
    code.append("@Override");
    code.appendEOL();
    code.append("public String toString() {");
    code.push();

    code.append("StringBuilder sb = new StringBuilder();");
    code.appendEOL();

    boolean firstLoop = true;
    for (MemberDescriptor member : classDesc.getMembers()) {
      String getter = "get" + capitalize(member.getName()) + "()";

      if (member.getType().equals(Calendar.class)) {
        getter = "(" + getter + " == null ? \"null\" : " + getter + ".getTime())";
      }

      if (firstLoop) {
        code.append("sb.append(\"{" + member.getName() + "=\" + " + getter + ");");
      } else {
        code.append("sb.append(\", " + member.getName() + "=\" + " + getter + ");");
      }

      code.appendEOL();
      firstLoop = false;
    }

    code.append("sb.append(\"}\");");
    code.appendEOL();
    code.append("return sb.toString();");

    code.pop(1);
    code.append("}");
    code.appendEOL();

  }

  private void addToXmlString(TabStack code, ClassDescriptor classDesc) {
	    if (useEntity) {
	      code.append("@Override");
	      code.appendEOL();
	    }
	    code.append("public String toXmlString() {");
	    code.push();

	    code.append("StringBuilder sb = new StringBuilder();");
	    code.appendEOL();
	    
	    code.append("sb.append(\"<model><model-name>\");");
	    code.appendEOL();
	    
	    code.append("sb.append(\"" + classDesc.getPackageName() + "." + classDesc.getName() + "\");");
        code.appendEOL();
	    
	    
	    code.append("sb.append(\"</model-name>\");");
	    code.appendEOL();

	    for (MemberDescriptor member : classDesc.getMembers()) {
	      // Appending "()" before capitalizing gives the same getter name as the other methods,
	      // since only the first character is upper-cased.
	      String getter = "get" + capitalize(member.getName() + "()");

	      if (member.getType().equals(Calendar.class)) {
	        getter = "(" + getter + " == null ? \"null\" : " + getter + ".getTime())";
	      }

	      code.append("sb.append(\"<column><column-name>" + member.getName() + "</column-name><column-value><![CDATA[\");");
	      code.appendEOL();
	      code.append("sb.append(" + getter + ");");
	      code.appendEOL();
	      code.append("sb.append(\"]]></column-value></column>\");");
	      code.appendEOL();

	    }
	    
	    code.append("sb.append(\"</model>\");");
	    code.appendEOL();
	  
	    code.append("return sb.toString();");

	    code.pop(1);
	    code.append("}");
	    code.appendEOL();

	  }
  
  /**
   * Every value is written as a quoted JSON string, for example {"id":"1", "name":"x"}. No EOL
   * follows the closing brace here because addClass appends one.
   */
  private void addToJsonString(TabStack code, ClassDescriptor classDesc) {
    if (useEntity) {
      code.append("@Override");
      code.appendEOL();
    }
    code.append("public String toJsonString() {");
    code.push();

    code.append("StringBuilder sb = new StringBuilder();");
    code.appendEOL();

    boolean firstLoop = true;
    for (MemberDescriptor member : classDesc.getMembers()) {
      String getter = "get" + capitalize(member.getName()) + "()";

      if (member.getType().equals(Calendar.class)) {
        getter = "(" + getter + " == null ? \"null\" : " + getter + ".getTime())";
      }

      if (firstLoop) {
        code.append("sb.append(\"{\\\"" + member.getName() + "\\\":\\\"\" + " + getter + " + \"\\\"\");");
      } else {
        code.append("sb.append(\", \\\"" + member.getName() + "\\\":\\\"\" + " + getter + " + \"\\\"\");");
      }

      code.appendEOL();
      firstLoop = false;
    }

    code.append("sb.append(\"}\");");
    code.appendEOL();

    code.append("return sb.toString();");

    code.pop(1);
    code.append("}");
  }

  /**
   * Upper-cases only the first character and requires a non-empty value, so "userId" becomes
   * "UserId".
   */
  private String capitalize(String value) {
    return value.substring(0, 1).toUpperCase() + value.substring(1);
  }

  /**
   * The driver class is chosen by substring, in this order: "jdbc:oracle", then "mysql", then
   * "hsqldb". Any other connection string leaves the driver class name unset on the factory.
   */
  private Connection connectionToDatabase() throws SQLException {
    DatabaseFactory dbf = new DatabaseFactory();
    dbf.setConnectionString(connection);
    dbf.setUsername(username);
    dbf.setPassword(password);

    if (connection.contains("jdbc:oracle")) {
      dbf.setDriverClassName(DatabaseDriverClassName.ORACLE.getName());
    } else if (connection.contains("mysql")) {
      dbf.setDriverClassName(DatabaseDriverClassName.MYSQL.getName());
    } else if (connection.contains("hsqldb")) {
      dbf.setDriverClassName(DatabaseDriverClassName.HSQL.getName());
    }

    return ConnectionManager.getSimpleConnection(dbf);
  }

  /**
   * Collects the COLUMN_NAME value of each primary-key row; an error partway through keeps the
   * names already read.
   */
  private List<String> loadPrimaryKeys(ResultSet rs) {
    List<String> list = new ArrayList<String>();

    try {
      while (rs.next()) {
        list.add(rs.getString ("COLUMN_NAME"));
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return list;
  }

  /**
   * Matching is exact and case-sensitive, so a key reported as "ID" does not mark a column named
   * "id".
   */
  private boolean isPrimaryKey(String column, List<String> keys) {
    if (keys.size() < 1) {
      return false;
    }
    
    boolean isFound = false;

    for (String candidate : keys) {
      if (candidate.equals(column)) {
        isFound = true;
        break;
      }
    }

    return isFound;
  }

}
