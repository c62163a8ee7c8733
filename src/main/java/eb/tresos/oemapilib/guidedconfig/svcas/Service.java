/*
 * An immutable value that holds a service's ID, description, AUTOSAR version string and enabled
 * flag, and is compared and hashed over all four fields.
 */
package eb.tresos.oemapilib.guidedconfig.svcas;

import java.util.Objects;

/**
 * A service of the service needs calculation, see {@link eb.tresos.oemapilib.guidedconfig.CalcServiceNeedsWizardConfig}.
 */
public class Service {
  private final String id;
  private final String description;
  private final String autosarVersion;
  private final boolean enabled;

  /**
   * Any of the three strings being null throws NullPointerException, so the getters never return
   * null.
   */
  public Service(String id, String description, String autosarVersion, boolean enabled) {
    this.id = Objects.requireNonNull(id);
    this.description = Objects.requireNonNull(description);
    this.autosarVersion = Objects.requireNonNull(autosarVersion);
    this.enabled = enabled;
  }

  public String getId() {
    return id;
  }

  public String getDescription() {
    return description;
  }

  public String getAutosarVersion() {
    return autosarVersion;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public int hashCode() {
    // Combines the same four fields that equals compares, so equal services hash alike.
    return Objects.hash(autosarVersion, description, enabled, id);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Requires an exact class match, so an instance of a subclass never equals a plain Service,
    // even when all its fields are the same.
    if (getClass() != obj.getClass()) return false;
    Service other = (Service) obj;
    return Objects.equals(autosarVersion, other.autosarVersion) && Objects.equals(description, other.description)
        && enabled == other.enabled && Objects.equals(id, other.id);
  }
}
