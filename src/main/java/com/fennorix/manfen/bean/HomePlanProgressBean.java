/*
 * Serializable type with no fields; its instances carry no data of their own.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class HomePlanProgressBean implements Serializable {
}
