import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Makes the app's missing art and sound as plain placeholders (one solid shape each, no drawing tool):
 * <pre>java tools/Placeholders.java src/main/res</pre>
 * The sound is a one-second 440 Hz tone, encoded to MP3 by `lame` (apt-get install lame).
 */
public class Placeholders {
  public static void main(String[] args) throws Exception {
    File res = new File(args.length > 0 ? args[0] : "src/main/res");
    File drawable = new File(res, "drawable");
    File raw = new File(res, "raw");
    drawable.mkdirs();
    raw.mkdirs();

    // splash screen: a blue disc on the white splash background
    BufferedImage splash = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = start(splash);
    g.setColor(new Color(0x1E88E5));
    g.fillOval(10, 10, 180, 180);
    g.dispose();
    ImageIO.write(splash, "png", new File(drawable, "splash_1.png"));

    // fen_msg image (birthday.jpg): an orange square on pink
    BufferedImage birthday = new BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB);
    g = start(birthday);
    g.setColor(new Color(0xF8BBD0));
    g.fillRect(0, 0, 160, 200);
    g.setColor(new Color(0xFB8C00));
    g.fillRect(30, 50, 100, 100);
    g.dispose();
    ImageIO.write(birthday, "jpg", new File(drawable, "birthday.jpg"));

    // close button (fermer@dpi1x1.png, 5 states side by side): normal, pressed, disabled, focused, hovered
    int[] states = {0xD32F2F, 0x8E0000, 0x9E9E9E, 0xF57C00, 0xE57373};
    BufferedImage fermer = new BufferedImage(52 * states.length, 40, BufferedImage.TYPE_INT_ARGB);
    g = start(fermer);
    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 10));
    for (int i = 0; i < states.length; i++) {
      g.setColor(new Color(states[i]));
      g.fillRoundRect(52 * i + 1, 1, 50, 38, 10, 10);
      g.setColor(Color.WHITE);
      g.drawString("Fermer", 52 * i + 6, 24);
    }
    g.dispose();
    ImageIO.write(fermer, "png", new File(drawable, "fermer.png"));

    // input error icons (wm_planche_picto_saisie_invalide.png): a sheet of 24 px sprites, a red disc, an orange
    // disc, a yellow disc and a blue disc
    int[] icons = {0xD32F2F, 0xF57C00, 0xFBC02D, 0x1976D2};
    BufferedImage picto = new BufferedImage(24 * icons.length, 24, BufferedImage.TYPE_INT_ARGB);
    g = start(picto);
    for (int i = 0; i < icons.length; i++) {
      g.setColor(new Color(icons[i]));
      g.fillOval(24 * i + 2, 2, 20, 20);
    }
    g.dispose();
    ImageIO.write(picto, "png", new File(drawable, "wm_planche_picto_saisie_invalide.png"));

    // popup bubble (wm_popup.png) and its arrows pointing up and down: light grey shapes, tinted by the popup
    BufferedImage bulle = new BufferedImage(48, 32, BufferedImage.TYPE_INT_ARGB);
    g = start(bulle);
    g.setColor(new Color(0xEEEEEE));
    g.fillRoundRect(0, 0, 48, 32, 10, 10);
    g.dispose();
    ImageIO.write(bulle, "png", new File(drawable, "wm_popup.png"));
    for (int i = 0; i < 2; i++) {
      BufferedImage fleche = new BufferedImage(20, 12, BufferedImage.TYPE_INT_ARGB);
      g = start(fleche);
      g.setColor(new Color(0xEEEEEE));
      g.fillPolygon(new int[] {0, 10, 20}, i == 0 ? new int[] {12, 0, 12} : new int[] {0, 12, 0}, 3);
      g.dispose();
      ImageIO.write(fleche, "png", new File(drawable, i == 0 ? "wm_popup_arrow_up.png" : "wm_popup_arrow_down.png"));
    }

    // fingerprint dialog icons (raw wm_fingerprint_black / _white): a black disc for light windows, a white one for dark
    for (String tint : new String[] {"black", "white"}) {
      BufferedImage empreinte = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
      g = start(empreinte);
      g.setColor(tint.equals("black") ? Color.BLACK : Color.WHITE);
      g.fillOval(8, 8, 80, 80);
      g.dispose();
      ImageIO.write(empreinte, "png", new File(raw, "wm_fingerprint_" + tint + ".png"));
    }

    // fen_msg sound (happybirthday.mp3): one second of 440 Hz
    File wav = File.createTempFile("tone", ".wav");
    wav.deleteOnExit();
    try (FileOutputStream out = new FileOutputStream(wav)) {
      out.write(tone(440, 8000, 1));
    }
    Process p = new ProcessBuilder("lame", "--quiet", wav.getPath(), new File(raw, "happybirthday.mp3").getPath())
        .inheritIO().start();
    if (p.waitFor() != 0) {
      throw new IOException("lame failed");
    }
    wav.delete();
  }

  private static Graphics2D start(BufferedImage img) {
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    return g;
  }

  /** A mono 16-bit PCM WAV file holding a sine tone. */
  private static byte[] tone(int hz, int rate, int seconds) {
    int n = rate * seconds;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    b.writeBytes("RIFF".getBytes());
    le(b, 36 + 2 * n, 4);
    b.writeBytes("WAVEfmt ".getBytes());
    le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, rate, 4); le(b, 2 * rate, 4); le(b, 2, 2); le(b, 16, 2);
    b.writeBytes("data".getBytes());
    le(b, 2 * n, 4);
    for (int i = 0; i < n; i++) {
      le(b, (int) (8000 * Math.sin(2 * Math.PI * hz * i / rate)), 2);
    }
    return b.toByteArray();
  }

  private static void le(ByteArrayOutputStream b, int v, int bytes) {
    for (int i = 0; i < bytes; i++) {
      b.write((v >> (8 * i)) & 0xFF);
    }
  }
}
