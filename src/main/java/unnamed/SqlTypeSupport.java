/*
 * Detects at class load whether java.sql.Date can be loaded, and only then sets the three SQL
 * factory fields. Otherwise all three stay null, and sqlAvailable tells callers which case
 * applies.
 */
package unnamed;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class SqlTypeSupport {

  public static final boolean sqlAvailable;

  public static DateFactory dateFactory;
  public static TimestampFactory timestampFactory;
  public static SqlFactory sqlFactory;

  static {
    boolean sqlAvailable_;
    try {
      // A missing class throws ClassNotFoundException, which selects the null branch below.
      Class.forName("java.sql.Date");
      sqlAvailable_ = true;
    } catch (ClassNotFoundException ignored) {
      sqlAvailable_ = false;
    }
    sqlAvailable = sqlAvailable_;
    if (sqlAvailable_) {
      new SqlTypeAdapter(Date.class, 0);
      new SqlTypeAdapter(Timestamp.class, 1);
      dateFactory = DateFactories.INSTANCE;
      timestampFactory = TimestampFactories.INSTANCE;
      sqlFactory = SqlFactories.INSTANCE;
    } else {
      dateFactory = null;
      timestampFactory = null;
      sqlFactory = null;
    }
  }

}
