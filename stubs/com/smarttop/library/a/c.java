// Stand-in for the smarttop region picker library (not served): the province model, with the
// members SelectAddressDialog uses: a = id, b = name, c = code.
package com.smarttop.library.a;

public class c {
    public int a;
    public String b;
    public String c;
}
