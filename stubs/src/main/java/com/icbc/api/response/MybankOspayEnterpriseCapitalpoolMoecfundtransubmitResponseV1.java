// Stand-in for the ICBC open-platform SDK's (com.icbc.api) answer to a capital-pool allocation submit.
package com.icbc.api.response;

import com.icbc.api.IcbcResponse;

public class MybankOspayEnterpriseCapitalpoolMoecfundtransubmitResponseV1 extends IcbcResponse {
}
