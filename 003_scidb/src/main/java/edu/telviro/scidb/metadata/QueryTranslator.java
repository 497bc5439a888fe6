/*
 * Rewrites query text by replacing ${table} and ${table.column} placeholders with bracketed names
 * produced by the inherited translate methods. A '$' not followed by a braced reference is copied
 * through unchanged.
 */
package edu.telviro.scidb.metadata;

import edu.telviro.scidb.jacob.microsoft.dao.Database;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class QueryTranslator extends NameTranslator {

  public QueryTranslator(final Database database) throws IncompleteMetadataException {
    super(database);
  }

  QueryTranslator(NameReader cachedNames) {
    super(cachedNames);
  }

  // Replaces each ${table} or ${table.column} reference with its bracketed translated name.
  public String translateQuery(String query) {
    // Example: "SELECT ${t.c} FROM ${t}" splits into "SELECT ", "{t.c} FROM " and "{t}". The first
    // part is copied as is, and the other two become "[T].[C] FROM " and "[T]", where the names
    // come from translate.
    final StringBuilder buffer = new StringBuilder(query.length());
    buffer.append(StringUtils.substringBefore(query, "$"));
    for (final String segment : tail(StringUtils.splitPreserveAllTokens(query, '$'))) {
      final String reference = StringUtils.substringBetween(segment, "{", "}");
      if (reference == null) {
        buffer.append('$').append(segment);
        continue;
      }
      buffer.append(
        translateObjectReference(
          reference))
        .append(StringUtils.substringAfter(segment, "}"));
    }
    return buffer.toString();
  }

  /**
   * Drops the first split segment, which is the text before the first '$' that was already
   * appended.
   */
  private static <T> List<T> tail(T[] xs) {
    return Arrays.asList(xs).subList(1, xs.length);
  }

  private String translateObjectReference(String objectName) {
    // The name is split at its first dot, so "a.b.c" gives table "a" and column "b.c". The column
    // is translated together with its table name.
    if (objectName.contains(".")) {
      return new StringBuilder(bracket(translate(StringUtils.substringBefore(objectName, "."))))
          .append(".")
          .append(bracket(translate(
            StringUtils.substringBefore(objectName, "."),
            StringUtils.substringAfter(objectName, "."))))
          .toString();
    } else {
      return bracket(translate(objectName));
    }
  }

  private static String bracket(String objectName) {
    return '[' + objectName + ']';
  }

}
