// Stand-in for the host platform's date property (kd.bos): a date field registered on an entity type.
package kd.bos.entity.property;

public class DateProp extends FieldProp {
}
