/*
 * Has no fields, so an instance carries no data of its own.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class BuyOpenClassmateBean implements Serializable {
}
