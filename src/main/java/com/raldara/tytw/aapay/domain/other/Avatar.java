/*
 * Img subtype that adds no members, so it carries exactly Img's data.
 */
package com.raldara.tytw.aapay.domain.other;

import com.raldara.tytw.aapay.domain.mine.Img;

public class Avatar extends Img {

}
