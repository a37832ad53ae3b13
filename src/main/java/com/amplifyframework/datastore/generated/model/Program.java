/*
 * An immutable Program record: its fields carry ModelField schema types and required flags, one
 * constructor fills all nine, and the getters hand the stored values back unchanged. Nothing here
 * enforces the required flags or copies the days list.
 */
package com.amplifyframework.datastore.generated.model;

import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.annotations.ModelConfig;
import com.amplifyframework.core.model.annotations.ModelField;

import java.util.List;

/** The Program type of the app's schema, written the way Amplify's codegen writes a model. */
@ModelConfig(pluralName = "Programs")
public final class Program implements Model {
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String programId;
  private final @ModelField(targetType="String", isRequired = true) String name;
  private final @ModelField(targetType="String", isRequired = true) String shortDescription;
  private final @ModelField(targetType="String", isRequired = true) String longDescription;
  private final @ModelField(targetType="String", isRequired = true) String videoLink;
  /**
   * Stored as a boxed Integer, so a null passed in stays null, and unboxing it in Kotlin or Java
   * arithmetic throws.
   */
  private final @ModelField(targetType="Int", isRequired = true) Integer totalMins;
  /**
   * Unlike Set's days, this list is not marked required.
   */
  private final @ModelField(targetType="String") List<String> days;
  private final @ModelField(targetType="String", isRequired = true) String image;

  public String getId() { return id; }
  public String getProgramId() { return programId; }
  public String getName() { return name; }
  public String getShortDescription() { return shortDescription; }
  public String getLongDescription() { return longDescription; }
  public String getVideoLink() { return videoLink; }
  public Integer getTotalMins() { return totalMins; }
  public List<String> getDays() { return days; }
  public String getImage() { return image; }

  /**
   * Five String parameters come in a row (id through longDescription), so an argument swapped
   * among them compiles silently.
   */
  public Program(String id, String programId, String name, String shortDescription, String longDescription,
                 String videoLink, Integer totalMins, List<String> days, String image) {
    this.id = id;
    this.programId = programId;
    this.name = name;
    this.shortDescription = shortDescription;
    this.longDescription = longDescription;
    this.videoLink = videoLink;
    this.totalMins = totalMins;
    this.days = days;
    this.image = image;
  }
}
