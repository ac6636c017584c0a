// Stand-in for the host platform's tree filter parameter (kd.bos): the QFilters applied to a list's left tree.
package kd.bos.list;

import kd.bos.entity.filter.FilterParameter;

public class TreeFilterParameter extends FilterParameter {
}
