/*
 * Holds one item's name, id, type, owner id, path, description and active flag. The no-argument
 * constructor sets empty strings, id 0 and inactive, and clone uses the base class copy.
 */
package DrabeTra;

public class ItemRecord
  extends BaseItem
{
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();

  }


  public ItemRecord(String description, String ownerId, String name, long id, String type, String path, boolean active)
  {
    this.name = name;
    this.id = id;
    this.type = type;
    this.ownerId = ownerId;
    this.path = path;
    this.description = description;
    this.active = active;
  }


  public ItemRecord()
  {
    name = "";
    id = 0;
    type = "";
    ownerId = "";
    path = "";
    description = "";
    active = false;
  }


  public boolean isActive()
  {
    return active;
  }


  private boolean active;
  private String name, description, type, ownerId, path;
  private long id;
}
