/*
 * Entity contract: tracked state, delete and apply marks, XML and JSON output.
 */
package cjf.daab;

public interface Entity
{
    EntityState state();

    void delete();

    void apply();

    String toXmlString();

    String toJsonString();
}
