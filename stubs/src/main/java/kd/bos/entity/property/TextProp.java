// Stand-in for the host platform's text property (kd.bos): a text field registered on an entity type.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
}
