/*
 * Declares integer FFT helpers; NUM_FFT fixes the block length at 64 samples.
 */
package net.tortara.runtopia.lib.sport.pedometer.icount;

public interface IFft {
  public final static int NUM_FFT=64;
  public int GetMaxPowerAndFreq(int p[], int w, int f);
  public void Change(int data[], int L, int DHz[]);
  public void Bit_Reverse(int data[]);//计算FFT
  public void Int_FFT(int real[], int imag[]);//取功率谱
}
