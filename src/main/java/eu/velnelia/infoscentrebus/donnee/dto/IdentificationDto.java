/*
 * Simple XML binds a response element to this class: an optional identification flag, false when
 * absent, and an optional params child parsed into ParamsDto, null when absent; strict = false
 * skips any other children.
 */
package eu.velnelia.infoscentrebus.donnee.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response", strict = false)
public class IdentificationDto {
	@Element(required = false, name = "identification")
	private boolean identification;
	
	@Element(required = false, name = "params")
	private ParamsDto params;

	public boolean isIdentification() {
		return identification;
	}

	public void setIdentification(boolean identification) {
		this.identification = identification;
	}

	public ParamsDto getParams() {
		return params;
	}

	public void setParams(ParamsDto params) {
		this.params = params;
	}
	
	
}
