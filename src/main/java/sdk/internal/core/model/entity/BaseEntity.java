package sdk.internal.core.model.entity;

import java.io.Serializable;

/**
 * Base of the plain holders; it declares no members.
 */
public class BaseEntity implements Serializable {
}
