/*
 * An immutable Set record: its eight fields carry ModelField schema types, all of them marked
 * required. The constructor stores its arguments as given, and the getters return them.
 */
package com.amplifyframework.datastore.generated.model;

import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.annotations.ModelConfig;
import com.amplifyframework.core.model.annotations.ModelField;

import java.util.List;

/** The Set type of the app's schema, written the way Amplify's codegen writes a model. */
@ModelConfig(pluralName = "Sets")
public final class Set implements Model {
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String setId;
  private final @ModelField(targetType="String", isRequired = true) String name;
  private final @ModelField(targetType="String", isRequired = true) String shortDescription;
  private final @ModelField(targetType="String", isRequired = true) String longDescription;
  private final @ModelField(targetType="Int", isRequired = true) Integer totalMins;
  /**
   * Marked required here, while Program's days list is not.
   */
  private final @ModelField(targetType="String", isRequired = true) List<String> days;
  private final @ModelField(targetType="String", isRequired = true) String image;

  public String getId() { return id; }
  public String getSetId() { return setId; }
  public String getName() { return name; }
  public String getShortDescription() { return shortDescription; }
  public String getLongDescription() { return longDescription; }
  public Integer getTotalMins() { return totalMins; }
  public List<String> getDays() { return days; }
  public String getImage() { return image; }

  /**
   * The argument order must match the field order; id, setId, name and the two descriptions are
   * all Strings.
   */
  public Set(String id, String setId, String name, String shortDescription, String longDescription,
             Integer totalMins, List<String> days, String image) {
    this.id = id;
    this.setId = setId;
    this.name = name;
    this.shortDescription = shortDescription;
    this.longDescription = longDescription;
    this.totalMins = totalMins;
    this.days = days;
    this.image = image;
  }
}
