/*
 * Holds the values the wizard panels collect between steps: each panel's save writes its fields
 * here and its restore reads them back, so every panel sees the same values.
 */
package com.ibm.websphere.edge.wizard;

/**
 * The values captured by the wizard panels.
 */
public class WizardBean
{

  /**
   * Zero until a port is saved; WizardPanelPort shows zero as an empty field.
   */
  private int port;
  private String url;
  private String administratorId;
  private String administratorPassword;

  public int getPort()
  {
    return port;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String getAdministratorId()
  {
    return administratorId;
  }

  public void setAdministratorId(String administratorId)
  {
    this.administratorId = administratorId;
  }

  public String getAdministratorPassword()
  {
    return administratorPassword;
  }

  public void setAdministratorPassword(String administratorPassword)
  {
    this.administratorPassword = administratorPassword;
  }
}
