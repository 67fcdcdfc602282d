/*
 * Extends FutureGroup with a list of task ids and a username and password pair. Setting
 * credentials and removing an item both call signal on the group; removeItemIfEmpty signals only
 * once the id list is empty. findByName searches the group's task list, not the id list.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.FutureGroup;

import java.util.ArrayList;
import java.util.List;

public class ServerGroup extends FutureGroup
{
  private List items = new ArrayList<>();
  private String userName;
  private String password;

  public ServerGroup(List items)
  {
    // Every list element must be a ServiceModel.Order2, or toArray throws.
    this((ServiceModel.Order2[]) items.toArray(new ServiceModel.Order2[0]));
  }
  
  public ServerGroup(ServiceModel.Order2 ... tasks)
  {
    // A null or empty argument leaves the id list empty.
    if (tasks == null || tasks.length == 0) return;
    
    for (ServiceModel.Order2 task : tasks)
    {
      // Null entries are skipped, so the id list can be shorter than the argument list.
      if (task != null) 
        items.add(task.getId());
    }
  }
  
  public ServiceModel.Order2 findByName(String server)
  {
    for (ServiceModel.Order2 task : (List<ServiceModel.Order2>) getTasks())
    { 
      if (task != null && CommonUtils.isEqual(task.getId(), server)) return task;
    }
    return null;
  }
  
  public boolean hasCredentials()
  {
    // Credentials count as present if either the username or the password is non-empty.
    return !CommonUtils.isEmpty(userName) || !CommonUtils.isEmpty(password);
  }
  
  public String getUserName()
  {
    return userName;
  }
  
  public String getPassword()
  {
    return password;
  }
  
  public void setCredentials(String userName, String password)
  {
    this.userName = userName;
    this.password = password;
    signal();
  }
  
  public void removeItem(ServiceModel.Order2 item)
  {
    removeTask(item);
    // The id is removed by value, and only its first occurrence.
    items.remove(item.getId());
    signal();
  }

  public void removeItemIfEmpty(ServiceModel.Order2 item)
  {
    removeTask(item);
    items.remove(item.getId());
    if (items.isEmpty())
      signal();
  }
}
