/*
 * An immutable Day record: each field carries a ModelField annotation with its schema type and
 * whether it is required, the constructor sets all nine fields, and the getters return them
 * unchanged. The required flags are annotation data only, because the constructor checks nothing.
 */
package com.amplifyframework.datastore.generated.model;

import com.amplifyframework.core.model.Model;
import com.amplifyframework.core.model.annotations.ModelConfig;
import com.amplifyframework.core.model.annotations.ModelField;

import java.util.List;

/** The Day type of the app's schema, written the way Amplify's codegen writes a model. */
@ModelConfig(pluralName = "Days")
public final class Day implements Model {
  private final @ModelField(targetType="ID", isRequired = true) String id;
  private final @ModelField(targetType="String", isRequired = true) String dayId;
  private final @ModelField(targetType="Int", isRequired = true) Integer number;
  private final @ModelField(targetType="String", isRequired = true) String name;
  private final @ModelField(targetType="String", isRequired = true) String description;
  /**
   * The only field not marked required, so callers should expect null here.
   */
  private final @ModelField(targetType="String") List<String> daysRepeatId;
  private final @ModelField(targetType="Int", isRequired = true) Integer duration;
  private final @ModelField(targetType="String", isRequired = true) String video;
  private final @ModelField(targetType="String", isRequired = true) String image;

  public String getId() { return id; }
  public String getDayId() { return dayId; }
  public Integer getNumber() { return number; }
  public String getName() { return name; }
  public String getDescription() { return description; }
  public List<String> getDaysRepeatId() { return daysRepeatId; }
  public Integer getDuration() { return duration; }
  public String getVideo() { return video; }
  public String getImage() { return image; }

  /**
   * The arguments are positional, and several neighbouring Strings share a type. Swapping name and
   * description, for example, still compiles and stores them in the wrong fields.
   */
  public Day(String id, String dayId, Integer number, String name, String description,
             List<String> daysRepeatId, Integer duration, String video, String image) {
    this.id = id;
    this.dayId = dayId;
    this.number = number;
    this.name = name;
    this.description = description;
    this.daysRepeatId = daysRepeatId;
    this.duration = duration;
    this.video = video;
    this.image = image;
  }
}
