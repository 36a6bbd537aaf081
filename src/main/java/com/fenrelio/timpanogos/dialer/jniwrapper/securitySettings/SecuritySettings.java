/*
 * Holds a password-protection flag and the password text as a mutable value object. The
 * no-argument constructor starts unprotected with an empty password, and the other stores both
 * values as given. The id stays 0 until setId is called.
 */
package com.fenrelio.timpanogos.dialer.jniwrapper.securitySettings;

public class SecuritySettings {
	
	private int m_id = 0;
	private boolean m_passwordProtected;
	private String m_password;
	
	public SecuritySettings()
	{
		m_passwordProtected = false;
		m_password = "";
	}
	
	public SecuritySettings(boolean passwordProtected, String password)
	{
		m_passwordProtected = passwordProtected;
		m_password = password;
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		this.m_id = id;
	}

	public boolean isPasswordProtected() {
		return m_passwordProtected;
	}

	public void setPasswordProtected(boolean passwordProtected) {
		this.m_passwordProtected = passwordProtected;
	}

	public String getPassword() {
		return m_password;
	}

	public void setPassword(String password) {
		this.m_password = password;
	}
}
