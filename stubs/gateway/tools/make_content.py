#!/usr/bin/env python3
"""Stand-in for the vendor's gateway, which can't be had here: makes the sample content files.

Writes the PDFs, the text/CSV files and (with ffmpeg) the placeholder images and the short videos
that content/menu.json names, plus the avatars under data/public/. menu.json itself is written by
hand and is not touched. The results are committed, so this only needs running to change them:

    python3 stubs/gateway/tools/make_content.py        (ffmpeg: apt-get install ffmpeg)
"""
import os
import shutil
import subprocess
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
GATEWAY = os.path.dirname(HERE)
CONTENT = os.path.join(GATEWAY, "content")
PUBLIC = os.path.join(GATEWAY, "data", "public")
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"


# ---------------------------------------------------------------- PDF (plain PDF syntax)

def pdf_escape(text):
    return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")


def write_pdf(path, title, pages, colour=(0.12, 0.31, 0.47)):
    """pages: list of (heading, [paragraph lines]). A4, Helvetica, a coloured band on top."""
    objects = []  # index i holds object i+1

    def add(body):
        objects.append(body)
        return len(objects)

    catalog = add(None)
    pages_obj = add(None)
    font = add(b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    bold = add(b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold >>")
    page_ids = []
    for number, (heading, lines) in enumerate(pages, start=1):
        ops = ["%.2f %.2f %.2f rg 0 762 595 80 re f" % colour,
               "BT /F2 22 Tf 1 1 1 rg 48 792 Td (%s) Tj ET" % pdf_escape(title),
               "BT /F2 18 Tf 0.1 0.1 0.1 rg 48 710 Td (%s) Tj ET" % pdf_escape(heading)]
        y = 676
        for line in lines:
            ops.append("BT /F1 12 Tf 0.2 0.2 0.2 rg 48 %d Td (%s) Tj ET" % (y, pdf_escape(line)))
            y -= 20
        ops.append("0.6 0.6 0.6 RG 48 60 m 547 60 l S")
        ops.append("BT /F1 10 Tf 0.4 0.4 0.4 rg 48 44 Td (%s - page %d of %d) Tj ET"
                   % (pdf_escape(title), number, len(pages)))
        stream = "\n".join(ops).encode("latin-1")
        contents = add(b"<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream))
        page_ids.append(add(("<< /Type /Page /Parent %d 0 R /MediaBox [0 0 595 842] "
                             "/Resources << /Font << /F1 %d 0 R /F2 %d 0 R >> >> /Contents %d 0 R >>"
                             % (pages_obj, font, bold, contents)).encode()))
    objects[catalog - 1] = b"<< /Type /Catalog /Pages %d 0 R >>" % pages_obj
    objects[pages_obj - 1] = ("<< /Type /Pages /Kids [%s] /Count %d >>"
                              % (" ".join("%d 0 R" % p for p in page_ids), len(page_ids))).encode()
    info = add(b"<< /Title (" + pdf_escape(title).encode("latin-1") + b") /Producer (gateway stand-in) >>")

    out = bytearray(b"%PDF-1.4\n%\xe2\xe3\xcf\xd3\n")
    offsets = []
    for i, body in enumerate(objects, start=1):
        offsets.append(len(out))
        out += b"%d 0 obj\n" % i + body + b"\nendobj\n"
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    for off in offsets:
        out += b"%010d 00000 n \n" % off
    out += b"trailer\n<< /Size %d /Root %d 0 R /Info %d 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (
        len(objects) + 1, catalog, info, xref)
    save(path, bytes(out))


def save(rel_or_abs, data):
    path = rel_or_abs if os.path.isabs(rel_or_abs) else os.path.join(CONTENT, rel_or_abs)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


# ---------------------------------------------------------------- images and video (ffmpeg)

def ffmpeg(*args):
    subprocess.run(["ffmpeg", "-hide_banner", "-loglevel", "error", "-y", *args], check=True)


def text(label, size, y="(h-text_h)/2", colour="white"):
    label = label.replace(":", "\\:").replace("'", "")
    return ("drawtext=fontfile=%s:text='%s':fontsize=%d:fontcolor=%s:x=(w-text_w)/2:y=%s"
            % (FONT, label, size, colour, y))


def image(rel, w, h, colour, label="", boxes=(), quality=6):
    """A solid-colour placeholder with optional boxes (x, y, w, h, colour; fractions) and a label."""
    filters = []
    for (bx, by, bw, bh, bc) in boxes:
        filters.append("drawbox=x=%d:y=%d:w=%d:h=%d:color=%s:t=fill" % (bx * w, by * h, bw * w, bh * h, bc))
    if label:
        filters.append(text(label, max(12, h // 8)))
    path = rel if os.path.isabs(rel) else os.path.join(CONTENT, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    args = ["-f", "lavfi", "-i", "color=c=%s:s=%dx%d" % (colour, w, h)]
    if filters:
        args += ["-vf", ",".join(filters)]
    args += ["-frames:v", "1"]
    if path.endswith(".jpg"):
        args += ["-q:v", str(quality)]
    ffmpeg(*args, path)


def video(rel, source, label, seconds=3):
    path = os.path.join(CONTENT, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    ffmpeg("-f", "lavfi", "-i", "%s=size=320x180:rate=15" % source, "-t", str(seconds),
           "-vf", text(label, 20, y="h-text_h-10"),
           "-c:v", "libx264", "-profile:v", "baseline", "-level", "3.0", "-pix_fmt", "yuv420p",
           "-crf", "38", "-movflags", "+faststart", "-an", path)
    thumb = os.path.join(CONTENT, os.path.dirname(rel), "thumbs", os.path.basename(rel)[:-4] + ".jpg")
    os.makedirs(os.path.dirname(thumb), exist_ok=True)
    ffmpeg("-ss", "1", "-i", path, "-frames:v", "1", "-q:v", "6", thumb)


def main():
    # PDFs
    write_pdf("pdfs/product-guide.pdf", "Product guide 2024", [
        ("Introduction", ["Welcome to the 2024 product guide.",
                          "This guide shows our garden and patio collection.",
                          "Use the table of contents to jump to a chapter."]),
        ("Garden furniture", ["Garden chair - weatherproof, stackable, 4 colours.",
                              "Patio table - 160 x 90 cm, aluminium frame.",
                              "Lounge set - 4 seats, cushions included."]),
        ("Care and warranty", ["Clean with water and a soft brush.",
                               "Store cushions indoors in winter.",
                               "All frames carry a 5 year warranty."]),
    ])
    write_pdf("pdfs/price-list.pdf", "Price list spring 2024", [
        ("Furniture", ["Garden chair ........ EUR 79", "Patio table ......... EUR 349",
                       "Lounge set .......... EUR 1299"]),
        ("Accessories", ["Cushion set ........ EUR 49", "Cover (table) ....... EUR 39",
                         "Prices exclude VAT and delivery."]),
    ], colour=(0.55, 0.16, 0.16))
    write_pdf("files/dealer-terms.pdf", "Dealer terms", [
        ("Ordering", ["Orders placed before 14:00 ship the same day.",
                      "Minimum order value is EUR 500."]),
        ("Payment", ["Payment within 30 days of the invoice date.",
                     "Returns within 14 days in the original packaging."]),
    ], colour=(0.2, 0.4, 0.2))

    # Other file types
    save("files/specifications.csv", (
        "product,width_cm,depth_cm,height_cm,weight_kg,colours\n"
        "Garden chair,56,60,88,4.2,green|blue|grey|white\n"
        "Patio table,160,90,74,18.5,grey|white\n"
        "Lounge set,210,180,72,46.0,grey\n").encode())
    save("files/release-notes.txt", (
        "Sample content of the gateway stand-in\n"
        "======================================\n\n"
        "This folder is what files2.php lists. Each file is downloaded by the app\n"
        "into files/dl/<to> and checked against the md5 of the list.\n").encode())

    if shutil.which("ffmpeg") is None:
        sys.exit("ffmpeg is needed for the images and videos (apt-get install ffmpeg)")

    # Backgrounds, covers, flag
    image("images/bg_main.jpg", 1280, 800, "0x1f3b57",
          boxes=[(0, 0.72, 1, 0.28, "0x2c5578"), (0, 0.70, 1, 0.02, "0x4f86b5")])
    image("images/bg_section.jpg", 1280, 800, "0x2b2f36",
          boxes=[(0, 0.8, 1, 0.2, "0x3a4049")])
    # The showroom picture: three hotspots, matching button_x/button_y/size_x/size_y in menu.json.
    image("images/showroom.png", 1200, 800, "0xd9d2c5", label="",
          boxes=[(0, 0.62, 1, 0.38, "0xb9ad98"),
                 (0.08, 0.30, 0.24, 0.36, "0x2f6f8f"),
                 (0.40, 0.22, 0.22, 0.46, "0x8f3f2f"),
                 (0.70, 0.34, 0.22, 0.32, "0x3f7f3f")])
    image("images/cover_blue.jpg", 595, 842, "0x1f4e79", label="Cover")
    image("images/flags/en.png", 64, 40, "0x012169",
          boxes=[(0, 0.4, 1, 0.2, "white"), (0.42, 0, 0.16, 1, "white"),
                 (0, 0.44, 1, 0.12, "0xc8102e"), (0.45, 0, 0.10, 1, "0xc8102e")])

    # Menu icons
    for name, colour, label in [("brochures", "0x1f4e79", "PDF"), ("products", "0x7a4f1f", "Items"),
                                ("video", "0x8f2f2f", "Video"), ("gallery", "0x2f7f5f", "Photos"),
                                ("news", "0x5f2f7f", "News"), ("links", "0x2f5f8f", "Links"),
                                ("files", "0x4f4f4f", "Files"), ("showroom", "0x8f6f1f", "Room"),
                                ("account", "0x1f6f6f", "Account")]:
        image("images/icons/%s.png" % name, 128, 128, colour, label=label)

    # PDF thumbs, gallery, products, news
    image("pdfs/thumbs/product-guide.jpg", 212, 300, "0x1f4f78", label="Guide")
    image("pdfs/thumbs/price-list.jpg", 212, 300, "0x8c2929", label="Prices")
    image("images/gallery/terrace.jpg", 640, 480, "0x6f8f4f", label="Terrace",
          boxes=[(0.1, 0.55, 0.8, 0.3, "0x4f6f3f")])
    image("images/gallery/lounge.jpg", 640, 480, "0x8f7f6f", label="Lounge",
          boxes=[(0.2, 0.5, 0.6, 0.3, "0x5f4f3f")])
    image("images/gallery/detail.png", 480, 480, "0x3f5f7f", label="Detail")
    image("products/garden-chair.jpg", 480, 360, "0x2f6f8f", label="Garden chair")
    image("products/patio-table.jpg", 480, 360, "0x8f3f2f", label="Patio table")
    image("news/fair.jpg", 480, 270, "0x4f3f6f", label="Trade fair")
    image("news/collection.jpg", 480, 270, "0x3f6f4f", label="New collection")

    # Videos and their thumbs
    video("video/intro.mp4", "testsrc2", "Intro")
    video("video/assembly.mp4", "testsrc", "Assembly")

    # Avatars (served from data/public, not content)
    image(os.path.join(PUBLIC, "avatars", "demo.png"), 128, 128, "0x2f6f8f", label="DD")
    image(os.path.join(PUBLIC, "avatars", "company.png"), 128, 128, "0x8f6f1f", label="ET")


if __name__ == "__main__":
    main()
