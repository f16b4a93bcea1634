/*
 * Two-step callback: a string through onNext, an OrganizationListJson through onCommplete.
 */
package com.elretec.zhdj.tools;

import com.elretec.zhdj.entity.OrganizationListJson;

public interface ISelectOrganization {

    void onNext(String str);


    void onCommplete(OrganizationListJson organization);


}
