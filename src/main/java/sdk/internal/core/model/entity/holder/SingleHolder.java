/*
 * Entity holding one untyped public value, with a setter.
 */
package sdk.internal.core.model.entity.holder;

import sdk.internal.core.model.entity.BaseEntity;

public class SingleHolder extends BaseEntity {

    public Object first;

    public void setFirst(Object first) {
        this.first = first;
    }
}
